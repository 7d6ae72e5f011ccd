/*
 * Supplies event detectors, and by default returns an inert service-state detector. That detector
 * is never active, ignores refresh and listeners, and always reports a single event with unknown
 * SIM info and an unknown service state.
 */
package com.zalrobex.sdk.stats.event

import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.event.SimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.sim.SimStat
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface SdkEventDetectorProvider {

    fun getServiceStateEventDetector(): EventDetectorStat<MultiSimEventStat<ServiceStateStat>> {
        return DefaultEventDetector(DefaultMultiSimEvent(ServiceStateStat.Unknown))
    }

    private class DefaultEventDetector <T>(private val eventData: T) : EventDetectorStat<T> {
        override fun isActive(): Boolean = false
        override fun getLatestStatus(): EventGetterStat.Status<T> = object: EventGetterStat.Status<T> {
                // The date is captured once, when the status object is created; getLatestStatus
                // builds a new object on every call, so each call reports the time of that call.
                val date = WeplanDateUtils.now()
                override val detectionDate: WeplanDate
                    get() = date

                override val status: T
                    get() = eventData
        }
        override fun refresh() { }
        /**
         * Listeners are discarded, so this detector never pushes events.
         */
        override fun addListener(listener: EventListenerStat<T>) { }
        override fun removeListener(listener: EventListenerStat<T>) { }
        override fun clearListeners() { }
    }

    private class DefaultMultiSimEvent<T>(private val event: T): MultiSimEventStat<T> {
        private val defaultEvent = object: SimEventStat<T> {
            override val date: WeplanDate = WeplanDateUtils.now()
            override val simInfo: SimStat = SimStat.Unknown
            override val event: T
                get() = this@DefaultMultiSimEvent.event
        }
        /**
         * A new list is built on each read, but it always holds the same single event.
         */
        override val events: List<SimEventStat<T>>
            get() = listOf(defaultEvent)
    }
}
