/*
 * Turns stored LocationCellSample records into the stats-layer LocationCellStat view. The
 * converter pairs a declared input type with parse, and parse hands back a lazy wrapper. Each
 * property of the wrapper delegates to one field of the sample and maps it through an extension or
 * a shared mapper object.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimConnectionStat
import com.zalrobex.utils.date.WeplanDate

/**
 * Adapts a LocationCellSample record to LocationCellStat without copying. Each getter maps the wrapped
 * record's field when called, so repeated calls repeat the mapping.
 */
class LocationCellStatConverter : ModelStatConverter<LocationCellSample, LocationCellStat> {

    /**
     * Declares the record type that parse accepts, so callers can match samples to this converter
     * by class.
     */
    override val fromClazz: Class<LocationCellSample> get() = LocationCellSample::class.java

    override fun parse(from: LocationCellSample): LocationCellStat = LocationCellStatImpl(from)

    /**
     * callState is the wrapped sample; every property below reads it again on each access instead
     * of caching.
     */
    private class LocationCellStatImpl(private val callState: LocationCellSample): LocationCellStat {

        // The date is taken straight from the sample on each read, with no conversion.
        override val date: WeplanDate get() = callState.getDate()

        override val callStat: CallStatusStat get() {
            return callState.callStatus.toCallStatusStat()
        }

        // Null whenever the sample has no secondaryCellSignal; otherwise the cell identity and
        // signal are built from that field.
        override val cellDataStat: CellStat<CellIdentityStat, CellSignalStat>? get() {
            return callState.secondaryCellSignal?.toCellStat()
        }

        override val locationStat: LocationStat get() {
            return callState.callSource.toStat()
        }

        override val mobility: MobilityStat get() {
            return callState.mobility.toMobilityStat()
        }

        override val screenStat: ScreenStat get() {
            return callState.callBand.toStat()
        }

        override val serviceState: ServiceStateStat get() {
            // Service state and SIM connection go through shared mapper objects rather than
            // extensions, so changing those mappers affects every caller that uses them.
            return ServiceStateStatMapper.toServiceStateStat(callState.serviceState)
        }

        override val simConnectionStat: SimConnectionStat get() {
            return SimConnectionStatMapper.toSimConnectionStat(callState.dataSimConnectionStatus)
        }
    }
}
