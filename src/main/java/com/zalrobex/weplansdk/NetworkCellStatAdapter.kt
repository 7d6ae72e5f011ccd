/*
 * Exposes a TrafficSnapshot as a NetworkCellStat by converting each part of the snapshot on demand
 * through extension converters. toNetworkCellStat wraps the snapshot rather than copying its
 * values, and every getter re-runs its conversion on each read, so results follow the snapshot's
 * current state and nothing is cached.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

internal fun TrafficSnapshot.toNetworkCellStat(): NetworkCellStat {
    return NetworkCellStatAdapter(this)
}

private class NetworkCellStatAdapter(private val snapshot: TrafficSnapshot): NetworkCellStat {
    override val callStatus: CallStatusStat get() {
        return snapshot.throughput.toCallStatusStat()
    }

    override val cellStat: CellStat<CellIdentityStat, CellSignalStat> get() {
        return snapshot.signal.toCellStat()
    }

    override val connectionStat: ConnectionStat get() {
        return snapshot.networkType.toConnectionStats()
    }

    /**
     * Only the snapshot's start date is exposed here; the duration getter supplies the length.
     */
    override val date: WeplanDate get() {
        return snapshot.startDate
    }

    override val duration: TimeDuration get() {
        return TimeDuration.get(snapshot.duration)
    }

    override val hint: String? get() {
        return snapshot.hint
    }

    /**
     * Null when the signal carries no envelope, so such snapshots report no location.
     */
    override val locationStat: LocationStat? get() {
        return snapshot.signal.envelope?.toStat()
    }

    override val networkStat: NetworkStat get() {
        return snapshot.connectivity.toNetworkStat()
    }

}
