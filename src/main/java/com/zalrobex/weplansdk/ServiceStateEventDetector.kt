package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.event.EventDetectorStat

/**
 * Unless a source is passed in, the service-state detector from the context's provider is used.
 */
class ServiceStateEventDetector(
    context: Context,
    private val eventDetector: EventSource2<EventSource3<CellStatusSource>>
        = context.getEventDetectorProvider().getLocationDetector()
) : BaseEventDetector<EventSource3<CellStatusSource>, MultiSimEventStat<ServiceStateStat>>(),
    EventDetectorStat<MultiSimEventStat<ServiceStateStat>> {

    /**
     * Converts each multi-SIM service-state event into its stats form.
     */
    override fun toStatsEvent(sdkEvent: EventSource3<CellStatusSource>): MultiSimEventStat<ServiceStateStat> {
        return sdkEvent.toServiceStateStat()
    }

    override val eventSource: EventSource2<EventSource3<CellStatusSource>> get() = eventDetector
}
