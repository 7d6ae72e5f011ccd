/*
 * Exposes a multi-SIM event made of cell status sources as a MultiSimEventStat of service-state
 * stats. Each CellStatusSource is wrapped in a SimServiceStateEvent, whose service state and SIM
 * info are built lazily on first read and then reused. The list of wrappers is itself built once,
 * on the first access to events, from the events present at that time.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.event.MultiSimEventStat
import com.zalrobex.sdk.stats.domain.event.SimEventStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimServiceStateStat
import com.zalrobex.sdk.stats.domain.sim.SimStat
import com.zalrobex.sdk.stats.domain.sim.SimStateStat
import com.zalrobex.utils.date.WeplanDate

class MultiSimServiceStateStat(private val sdkEvent: MultiSimEvent<CellStatusSource>)
    : MultiSimEventStat<ServiceStateStat> {

    /**
     * Built on the first read of events and kept afterwards; Kotlin's default lazy is
     * synchronized, so concurrent first reads map the list only once.
     */
    private val eventList: List<SimEventStat<ServiceStateStat>> by lazy {
        sdkEvent.events.map {
            toSimEventStat(it)
        }
    }

    private fun toSimEventStat(event: CellStatusSource): SimEventStat<ServiceStateStat> {
        return SimServiceStateEvent(event)
    }

    override val events: List<SimEventStat<ServiceStateStat>> get() {
        return loadEvents()
    }

    private fun loadEvents(): List<SimEventStat<ServiceStateStat>> {
        return eventList
    }

    override fun toString(): String {
        return "$sdkEvent"
    }

    private class SimServiceStateEvent(private val cellStatus: CellStatusSource)
        : SimEventStat<ServiceStateStat> {

        /**
         * Mapped once from the status, its subscription id and its cell identity; later reads of
         * event return this same stat.
         */
        private val serviceStateLazy: Lazy<SimServiceStateStat> = lazy {
            ServiceStateStatMapper.toSimServiceStateStat(
                cellStatus, cellStatus.getCellInfo().subscriptionId,
                cellStatus.getCellIdentity())
        }

        private val simInfoLazy: Lazy<SimStat> = lazy {
            object: SimStat {
                /**
                 * Unlike the getters below, simState is fixed when the SimStat object is created,
                 * parsed from the numeric Android state code; the other fields call getCellInfo
                 * again on every access.
                 */
                override val simState: SimStateStat =
                    SimStateStat.parseFromAndroid(cellStatus.getCellInfo().simState.code)

                override val carrierName: String get() {
                    return cellStatus.getCellInfo().carrierName
                }

                override val countryIso: String get() {
                    return cellStatus.getCellInfo().countryIso
                }

                override val displayName: String get() {
                    return cellStatus.getCellInfo().displayName
                }

                override val mcc: Int get() {
                    return cellStatus.getCellInfo().mcc
                }

                override val mnc: Int get() {
                    return cellStatus.getCellInfo().mnc
                }

                override val slotIndex: Int get() {
                    return cellStatus.getCellInfo().slotIndex
                }

                override val subscriptionId: Int get() {
                    return cellStatus.getCellInfo().subscriptionId
                }

                override val tintColor: Int get() {
                    return cellStatus.getCellInfo().tintColor
                }

            }
        }

        private fun loadServiceState(): ServiceStateStat {
            return serviceStateLazy.value
        }

        private fun loadSimInfo(): SimStat {
            return simInfoLazy.value
        }

        override val event: ServiceStateStat get() {
            return loadServiceState()
        }

        /**
         * Read from the cell status on each access and not cached, unlike event and simInfo.
         */
        override val date: WeplanDate get() {
            return cellStatus.getDate()
        }

        override val simInfo: SimStat get() {
            return loadSimInfo()
        }

        override fun toString(): String {
            return "$cellStatus"
        }

    }

}
