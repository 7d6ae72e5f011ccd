/*
 * Republishes multi-SIM cell status events as service state statistics. It wraps an existing
 * detector, by default the one from the context's provider, and hands it to the base class as the
 * event source. Each SDK event is converted with toServiceStateStat.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.event.EventDetectorStat

class ServiceStateEventDetector(
    context: Context,
    private val eventDetector: EventDetector<MultiSimEvent<CellStatusSource>>
        = context.getEventDetectorProvider().getLocationDetector()
) : BaseEventDetector<MultiSimEvent<CellStatusSource>, MultiSimEventStat<ServiceStateStat>>(),
    EventDetectorStat<MultiSimEventStat<ServiceStateStat>> {

    override fun toStatsEvent(sdkEvent: MultiSimEvent<CellStatusSource>): MultiSimEventStat<ServiceStateStat> {
        return sdkEvent.toServiceStateStat()
    }

    /**
     * Returns the wrapped detector so the base class reads events from it.
     */
    override val eventSource: EventDetector<MultiSimEvent<CellStatusSource>> get() = eventDetector
}
