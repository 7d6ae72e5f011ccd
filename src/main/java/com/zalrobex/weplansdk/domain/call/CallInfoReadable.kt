/*
 * Read-only details of a single call.
 */
package com.zalrobex.weplansdk.domain.call

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallType

interface CallInfoReadable {
    val type: CallType
    val durationRealInMillis: Long
    val startDate: WeplanDate
    val dataUsage: Long
    val countryCode: String
    val phoneNumber: String

    /**
     * Returns the number's String.hashCode as decimal text, so equal numbers always give equal
     * strings. The subscription id defaults to an empty string.
     */
    fun getHashedPhoneNumber(): String = phoneNumber.hashCode().toString()

    fun getSubscriptionId(): String = ""
}
