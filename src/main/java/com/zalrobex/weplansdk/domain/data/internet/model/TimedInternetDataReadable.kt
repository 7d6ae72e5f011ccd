/*
 * Adds a start time, a duration in milliseconds and optional Wi-Fi details to an internet usage
 * record.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.utils.date.WeplanDate

interface TimedInternetDataReadable : InternetDataReadable {

    val dateTimeStart: WeplanDate

    val durationInMillis: Long

    val ssidInfo: SsidInfoReadable?
}
