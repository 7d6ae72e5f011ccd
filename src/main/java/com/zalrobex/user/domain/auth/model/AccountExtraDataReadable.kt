/*
 * Read-only account link data with defaults. The data is valid only when all three ids are greater
 * than zero, so 0 or any negative id fails. isOptIn defaults to true, which makes isValidOptIn
 * equal to isValid unless overridden. The default creationDate returns the current time on every
 * read.
 */
package com.zalrobex.user.domain.auth.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface AccountExtraDataReadable {

    val weplanAccountId: Int
    val relationLinePlanId: Int
    val relationWeplanDeviceId: Int
    val creationDate: WeplanDate
        get() = WeplanDateUtils.now()

    val isValid: Boolean
        get() = relationLinePlanId > 0 && relationWeplanDeviceId > 0 && weplanAccountId > 0

    val isOptIn: Boolean get() = true
    val isValidOptIn: Boolean get() = isOptIn && isValid

    /**
     * All ids are 0, so isValid and isValidOptIn are always false.
     */
    object EmptyAccountExtraData : AccountExtraDataReadable {
        override val weplanAccountId: Int = 0
        override val relationLinePlanId: Int = 0
        override val relationWeplanDeviceId: Int = 0
    }
}
