/*
 * Maps one row of the call table to and from a CallStat. bind stamps the dates through init and
 * then copies coverage, connection, call type, total duration, off-hook time, the CSFB flag and
 * mobility. The getters return those same columns, so a loaded row can be passed on as a CallStat.
 * The phone number is not stored at all, and the getter returns an empty string for every row.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration

@Entity(tableName = "call")
internal class CallStatEntity : BaseEntity<CallStat>(), CallStat {

    object Field {
        const val COVERAGE = "coverage"
        const val CONNECTION = "connection"
        const val TYPE = "type"
        /**
         * This column holds the call's totalDuration. It is named plainly duration, unlike the
         * duration_millis column in the throughput tables.
         */
        const val DURATION = "duration"
        const val OFFHOOK_TIME = "offhook_time"
        const val CSFB = "csfb"
        const val MOBILITY = "mobility"
    }

    /**
     * Stored as a Boolean column and read back through hasCsfb rather than through a property.
     */
    @ColumnInfo(name = Field.CSFB)
    var localCsfb: Boolean = false

    @ColumnInfo(name = Field.COVERAGE)
    var localCoverage: CoverageStat = CoverageStat.COVERAGE_UNKNOWN

    @ColumnInfo(name = Field.CONNECTION)
    var localConnection: ConnectionStat = ConnectionStat.UNKNOWN

    @ColumnInfo(name = Field.TYPE)
    var localType: CallStatType =
        CallStatType.UNKNOWN

    @ColumnInfo(name = Field.DURATION)
    var localDuration: TimeDuration = TimeDuration.get(0)

    /**
     * The off-hook time is kept separately from the total duration, and both default to zero.
     */
    @ColumnInfo(name = Field.OFFHOOK_TIME)
    var localOffhookTime: TimeDuration = TimeDuration.get(0)

    @ColumnInfo(name = Field.MOBILITY)
    var localMobility: MobilityStat = MobilityStat.UNKNOWN

    override val connection: ConnectionStat get() {
        return localConnection
    }

    override val coverage: CoverageStat get() {
        return localCoverage
    }

    override val mobility: MobilityStat get() {
        return localMobility
    }

    override val offhookTime: TimeDuration get() {
        return localOffhookTime
    }

    override val totalDuration: TimeDuration get() {
        return localDuration
    }

    override val type: CallStatType get() {
        return localType
    }

    override fun hasCsfb(): Boolean {
        return localCsfb
    }

    /**
     * There is no column behind this value, so every call row reports an empty phone number
     * whatever the source had.
     */
    override val phoneNumber: String get() {
        return ""
    }

    /**
     * The order matters only in that init runs first. It sets the creation and update dates to now
     * and the stat date from data.date, and after that every stored field is copied from data.
     */
    override fun bind(data: CallStat) {
        init(data.date)

        localCoverage = data.coverage
        localConnection = data.connection
        localType = data.type
        localDuration = data.totalDuration
        localCsfb = data.hasCsfb()
        localOffhookTime = data.offhookTime
        localMobility = data.mobility
    }
}
