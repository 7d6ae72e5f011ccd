package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

interface BasicWeplanAccount : Credentials {
    val creationDate: WeplanDate

    val weplanAccountId: Int

    val isOptIn: Boolean

    // An account id of zero or below counts as no valid account.
    fun hasValidWeplanAccount(): Boolean = weplanAccountId > 0
}
