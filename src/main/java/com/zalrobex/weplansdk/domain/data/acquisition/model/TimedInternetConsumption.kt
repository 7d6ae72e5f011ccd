/*
 * Holds one timed sample of internet traffic, built only through the nested Builder because the
 * constructor is private. The Builder collects fields through chained setters, and build()
 * replaces a missing connection or network type with its UNKNOWN value. The end time falls back to
 * the current time when no datetime was given, and the start time is derived from the end time
 * minus the duration.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.user.IBuilder
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable

class TimedInternetConsumption private constructor(
    override val ssidInfo: SsidInfoReadable?,
    override val durationInMillis: Long,
    override val bytesSent: Long,
    override val bytesReceived: Long,
    override val connectionType: Connection,
    override val networkType: Network,
    private val dateTime: WeplanDate?
): TimedInternetDataReadable {

    /**
     * The id is fixed at 0 for every instance.
     */
    override val id: Int = 0
    /**
     * With no datetime set, this is evaluated again on every read, so two reads can return
     * different instants.
     */
    override val datetimeEnd: WeplanDate
        get() = dateTime ?: WeplanDateUtils.now()

    /**
     * Derived from the end time rather than stored; for example, an end of 10:00:05 with a
     * duration of 5000 ms gives a start of 10:00:00.
     */
    override val dateTimeStart: WeplanDate
        get() = WeplanDate(datetimeEnd).minusMillis(durationInMillis.toInt())

    class Builder: IBuilder<TimedInternetConsumption> {
        var ssidInfo: SsidInfoReadable? = null
        var durationInMillis: Long = 0
        var bytesSent: Long = 0
        var bytesReceived: Long = 0
        var connectionType: Connection? = null
        var networkType: Network? = null
        var dateTime: WeplanDate? = null


        fun withSsidInfo(ssidInfo: SsidInfoReadable?) = apply {
            this.ssidInfo = ssidInfo
        }

        fun withDuration(durationInMillis: Long) = apply {
            this.durationInMillis = durationInMillis
        }

        // The argument order is in, then out: bytesIn goes to bytesReceived and bytesOut goes to
        // bytesSent.
        fun withConsumption(
            bytesIn: Long,
            bytesOut: Long,
        ) = apply {
            this.bytesReceived = bytesIn
            this.bytesSent = bytesOut
        }

        fun withConnectionType(connectionType: Connection?) = apply {
            this.connectionType = connectionType
        }

        fun withNetworkType(networkType: Network?) = apply {
            this.networkType = networkType
        }

        fun withDatetime(datetime: WeplanDate?) = apply {
            this.dateTime = datetime
        }

        // Durations and byte counts that were never set stay 0, and a null dateTime makes the end
        // time resolve to now on each read.
        override fun build(): TimedInternetConsumption = TimedInternetConsumption(
            ssidInfo = this.ssidInfo,
            durationInMillis = this.durationInMillis,
            bytesSent = this.bytesSent,
            bytesReceived = this.bytesReceived,
            connectionType = this.connectionType ?: Connection.UNKNOWN,
            networkType = this.networkType ?: Network.NETWORK_TYPE_UNKNOWN,
            dateTime = this.dateTime
        )
    }

}
