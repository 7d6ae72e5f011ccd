/*
 * Combines a SIM subscription with readable account extra data in one type.
 */
package com.zalrobex.user.domain.sim.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface SdkSimSubscription: SimSubscription, AccountExtraDataReadable
