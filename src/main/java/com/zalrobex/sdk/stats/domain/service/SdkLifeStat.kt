/*
 * Pairs an SdkEvent with the date it was recorded.
 */
package com.zalrobex.sdk.stats.domain.service

import com.zalrobex.utils.date.WeplanDate

interface SdkLifeStat {

    val sdkEvent: SdkEvent

    val date: WeplanDate
}
