/*
 * Holds the credentials and creation time used to create a new SDK account.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

data class SdkNewAccount(
    val username: String,
    val password: String,
    val creationDate: WeplanDate = WeplanDateUtils.now()
)
