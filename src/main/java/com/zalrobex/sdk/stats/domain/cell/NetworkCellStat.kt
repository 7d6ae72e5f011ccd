/*
 * Describes one cell sample: when it was taken, the cell's identity and signal, network,
 * connection and call state, an optional location and how long it lasted.
 */
package com.zalrobex.sdk.stats.domain.cell

import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

interface NetworkCellStat {

    val date: WeplanDate

    /**
     * Its type selects the dBm range used by filterByValidSignal.
     */
    val cellStat: CellStat<CellIdentityStat, CellSignalStat>

    val networkStat: NetworkStat

    val locationStat: LocationStat?

    val connectionStat: ConnectionStat

    val callStatus: CallStatusStat

    val duration: TimeDuration

    val hint: String? // In case of any extra comment for the NetworkStats

}
