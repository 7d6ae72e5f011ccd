/*
 * Converts a CellStatusSource into a SimServiceStateStat through ServiceStateStatMapper, passing
 * the cell info's subscription id and the cell identity along with the source.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.SimServiceStateStat

class SimServiceStateConverter: ModelStatConverter<CellStatusSource, SimServiceStateStat> {
    override val fromClazz: Class<CellStatusSource> = CellStatusSource::class.java

    override fun parse(from: CellStatusSource): SimServiceStateStat = ServiceStateStatMapper.toSimServiceStateStat(from, from.cellInfo.subscriptionId, from.cellIdentity)
}
