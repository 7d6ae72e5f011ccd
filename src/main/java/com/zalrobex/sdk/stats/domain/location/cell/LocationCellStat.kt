/*
 * Describes a located cell record at a date. It combines mobility, optional cell data, call
 * status, SIM connection, location, service state and screen state.
 */
package com.zalrobex.sdk.stats.domain.location.cell

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimConnectionStat
import com.zalrobex.utils.date.WeplanDate

interface LocationCellStat {
    val date: WeplanDate
    /**
     * Defaults to null, so implementations that have no event id do not need to override it.
     */
    val eventId: Int? get() = null
    val mobility: MobilityStat
    /**
     * Nullable: a record can carry location and state without any cell data.
     */
    val cellDataStat: CellStat<CellIdentityStat, CellSignalStat>?
    val callStat: CallStatusStat
    val simConnectionStat: SimConnectionStat
    val locationStat: LocationStat
    val serviceState: ServiceStateStat
    val screenStat: ScreenStat
}
