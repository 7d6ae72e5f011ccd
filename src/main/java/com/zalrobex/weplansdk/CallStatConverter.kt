/*
 * Exposes a CellNetworkInfo record as a CallStat. parse returns an anonymous view whose getters
 * read and convert the record's fields on each access, so nothing is copied. Call direction is
 * reduced to the three CallStatType values by a private extension.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

class CallStatConverter : ModelStatConverter<CellNetworkInfo, CallStat> {

    override val fromClazz: Class<CellNetworkInfo> = CellNetworkInfo::class.java

    /**
     * Durations are passed to TimeDuration.get as raw millisecond values taken from the record,
     * and the date is the record's end date.
     */
    override fun parse(from: CellNetworkInfo): CallStat = object : CallStat {
        override val connection: ConnectionStat get() = from.lastConnectionType.toConnectionStats()
        override val coverage: CoverageStat get() = from.networkType.coverage.toCoverageStat()
        override val date: WeplanDate get() = from.endDate
        override val mobility: MobilityStat get() = from.lastCoverage.toMobilityStat()
        override val offhookTime: TimeDuration get() = TimeDuration.get(from.idleMillis)
        override val phoneNumber: String get() = from.phoneNumber
        override val totalDuration: TimeDuration get() = TimeDuration.get(from.durationMillis)
        override val type: CallStatType get() = from.type.toCallStatType()
        override fun hasCsfb(): Boolean = from.isTethering
    }

    /**
     * The when has no else branch, so it is exhaustive over CallType, and a new CallType value
     * will not compile until it is mapped here.
     */
    private fun CallType.toCallStatType(): CallStatType = when(this) {
        // Missed incoming calls are reported as plain incoming calls, so the stat cannot tell them
        // apart from answered ones.
        CallType.INCOMING, CallType.MISSED_INCOMING -> CallStatType.INCOMING
        CallType.OUTGOING -> CallStatType.OUTGOING
        CallType.UNKNOWN -> CallStatType.UNKNOWN
    }
}
