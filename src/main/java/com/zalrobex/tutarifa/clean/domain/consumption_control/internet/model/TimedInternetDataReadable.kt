/*
 * Defines the read-only shape of one timed internet usage record: byte counters, start date,
 * duration in milliseconds, and connection and network kind.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.utils.date.WeplanDate

interface TimedInternetDataReadable {
    val id: Int
    val bytesSent: Long
    val bytesReceived: Long
    val date: WeplanDate
    val durationInMillis: Long
    val connectionType: ConnectionStat
    val networkType: NetworkStat

    /**
     * Adds received and sent bytes as Long, so a sum past Long.MAX_VALUE wraps around.
     */
    fun getTotalBytes() = bytesReceived + bytesSent
}
