/*
 * Holds the account, device and line-plan ids for the current user and derives validity checks
 * from them.
 */
package com.zalrobex.sdk.stats.domain.user

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface AccountData {
    val weplanAccountId: Int
    val relationWeplanDeviceId: Int
    val relationLinePlanId: Int
    val creationDate: WeplanDate
        get() = WeplanDateUtils.now()

    fun hasValidWeplanAccount(): Boolean = weplanAccountId > 0
    val isOptIn: Boolean
        get() = true
    val isValid: Boolean
        get() = relationLinePlanId != 0 && relationWeplanDeviceId != 0 && weplanAccountId != 0

    val isValidOptIn: Boolean
        get() = isOptIn && isValid

    /**
     * With every id at 0, isValid is false.
     */
    object FakeExtraData : AccountData {
        override val weplanAccountId: Int
            get() = 0
        override val relationWeplanDeviceId: Int
            get() = 0
        override val relationLinePlanId: Int
            get() = 0
    }
}
