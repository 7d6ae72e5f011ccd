/*
 * Connects an SDK-side event source to the stats-facing detector interface. Each stats listener is
 * wrapped in an adapter that is attached to eventSource and runs every SDK event through
 * toStatsEvent before the listener sees it. getLatestStatus converts in the same way, and isActive
 * and refresh pass straight to the source.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.event.EventDetectorStat
import com.zalrobex.sdk.stats.event.EventGetterStat
import com.zalrobex.sdk.stats.event.EventListenerStat
import com.zalrobex.utils.date.WeplanDate
import java.util.HashMap

abstract class BaseEventDetector<SDK_EVENT, STATS_EVENT>: EventDetectorStat<STATS_EVENT> {

    abstract val eventSource: EventDetector<SDK_EVENT>

    abstract fun toStatsEvent(from: SDK_EVENT): STATS_EVENT

    class EventStatus<out T>(
        override val status: T,
        override val detectionDate: WeplanDate
    ): EventGetterStat.Status<T>

    /**
     * Keyed by the stats listener, so removeListener can detach the exact adapter instance that
     * addListener attached to the source.
     */
    private val listeners: MutableMap<EventListenerStat<STATS_EVENT>, NamedSource<SDK_EVENT>> = HashMap()

    override fun addListener(listener: EventListenerStat<STATS_EVENT>) {
        /**
         * A listener that is already registered is ignored, so it never gets the same event twice
         * through two adapters.
         */
        if (!listeners.containsKey(listener)) {
            object: NamedSource<SDK_EVENT> {
                override fun emit(event: SDK_EVENT) {
                    listener.onNewEvent(toStatsEvent(event))
                }

                /**
                 * Errors from the source are not passed on to the stats listener.
                 */
                override fun notifyError(error: SdkError) {

                }
            }.run {
                listeners[listener] = this
                eventSource.attachListener(this)
            }
        }
    }

    override fun clearListeners() {
        // Drops the local adapter map and also tells the source to clear its own listener list.
        listeners.clear()
        eventSource.clearListeners()
    }

    override fun getLatestStatus(): EventGetterStat.Status<STATS_EVENT>? {
        // Returns null while the source has no latest status; otherwise the status is converted
        // and its original detection date is kept.
        return eventSource.latestStatus?.let {
            EventStatus(status = toStatsEvent(it.status), detectionDate = it.detectionDate)
        }
    }

    override fun isActive(): Boolean {
        return eventSource.isActive()
    }

    override fun refresh() {
        eventSource.refresh()
    }

    override fun removeListener(listener: EventListenerStat<STATS_EVENT>) {
        if (listeners.containsKey(listener)) {
            listeners[listener]?.run { eventSource.detachListener(this) }
            listeners.remove(listener)
        }

    }
}
