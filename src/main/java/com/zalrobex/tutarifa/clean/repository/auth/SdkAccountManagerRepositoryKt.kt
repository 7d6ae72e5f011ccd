/*
 * Extension helpers that let AccountExtraDataReadable implementations reach the current classic
 * account, line plan and device identity records. The receiver is never used; each helper returns
 * the matching getCurrent() result.
 */
package com.zalrobex.tutarifa.clean.repository.auth

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

fun AccountExtraDataReadable.getWeplanAccount() = WeplanAccount.getCurrent()

fun AccountExtraDataReadable.getRelationLinePlan() = RelationLinePlan.getCurrent()

fun AccountExtraDataReadable.getRelationWeplanDeviceIdentity() = RelationWeplanDeviceIdentity.getCurrent()
