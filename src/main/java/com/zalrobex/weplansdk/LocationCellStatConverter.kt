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
 * Adapts a CallState3 record to LocationCellStat without copying. Each getter maps the wrapped
 * record's field when called, so repeated calls repeat the mapping.
 */
class LocationCellStatConverter : ModelStatConverter<CallState3, LocationCellStat> {

    override fun getFromClazz(): Class<CallState3> = CallState3::class.java

    /**
     * This never fails itself. Mapping errors surface later, from the getter that reads the field.
     */
    override fun parse(from: CallState3): LocationCellStat = LocationCellStatImpl(from)

    private class LocationCellStatImpl(private val callState: CallState3): LocationCellStat {

        override fun getDate(): WeplanDate = callState.date

        override fun getCallStat(): CallStatusStat {
            return CallStatusMapper.toCallStatusStat(callState.callStatus)
        }

        // Null when the record has no secondary cell signal.
        override fun getCellDataStat(): CellStat<CellIdentityStat, CellSignalStat>? {
            return callState.secondaryCellSignal?.toCellStat()
        }

        override fun getLocationStat(): LocationStat {
            return callState.callSource.toLocationStat()
        }

        override fun getMobility(): MobilityStat {
            return callState.mobility.toMobilityStat()
        }

        override fun getScreenStat(): ScreenStat {
            return ScreenStatMapper.toScreenStat(callState.callBand)
        }

        override fun getServiceState(): ServiceStateStat {
            return ServiceStateStatMapper.toServiceStateStat(callState.serviceState)
        }

        override fun getSimConnectionStat(): SimConnectionStat {
            return SimConnectionStatMapper.toSimConnectionStat(callState.simState)
        }
    }
}
