/*
 * Adapts an app usage event into an AppThroughputStat for the stats layer. parse wraps the event
 * in a private view that converts each field lazily through getters, so nothing is copied or
 * cached. The throughput direction comes from the event's isActive flag. Byte consumption and the
 * session statistics both depend on that direction or on the event carrying data, and are computed
 * only when read.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.utils.date.WeplanDate

class AppThroughputConverter : ModelStatConverter<AppUsageEvent, AppThroughputStat> {

    override val fromClazz: Class<AppUsageEvent> = AppUsageEvent::class.java

    override fun parse(from: AppUsageEvent): AppThroughputStat = AppThroughputStatImpl(from)

    /**
     * Each property is a getter over the wrapped event, so every read reconverts the current event
     * state rather than a snapshot taken at parse time.
     */
    private class AppThroughputStatImpl(private val event: AppUsageEvent): AppThroughputStat {
        override val appName: String get() = event.appName
        override val connection: ConnectionStat get() = event.connection.toConnectionStats()
        override val coverage: CoverageStat get() = event.network.coverage.toCoverageStat()
        // Picks incoming or outgoing bytes from the derived type, e.g. an active event with
        // bytesIn 5000 and bytesOut 200 reports 5000.
        override val dataConsumption: DataConsumption get() = DataConsumption.get(getThroughputBytes())
        override val date: WeplanDate get() = event.getDate()
        override val duration: TimeDuration get() = TimeDuration.get(event.sessionDuration)
        override val mobility: MobilityStat get() = event.activity.toMobilityStat()
        override val packageName: String get() = event.appPackage
        // Reading this property throws if the event's sessionStats is null, so callers must only
        // read it for events that carry session statistics.
        override val sessionStats: ThroughputSessionStatisticsStat get() = event.sessionStats!!.toStat()
        // Only two outcomes come from here: an active event is treated as a download and any other
        // event as an upload.
        override val type: ThroughputType get() = if (event.isActive) ThroughputType.Download else ThroughputType.Upload
        override val isCellDataAvailable: Boolean get() = event.cellInfo != null

        override val isWifiDataAvailable: Boolean get() = event.serviceProvider != null

        // Bytes transferred in the direction of the session
        private fun getThroughputBytes(): Long = when(type) {
            ThroughputType.Download -> event.bytesIn
            ThroughputType.Upload -> event.bytesOut
            // Keeps the when exhaustive over ThroughputType; the type getter above yields only
            // Download or Upload.
            ThroughputType.Unknown -> 0
        }
    }
}
