/*
 * Loads VoIP call statistics off the calling thread and hands the results to callbacks on the UI
 * thread. Each public query runs the repository call inside doAsync, passing the interval's start
 * and end as epoch millis, then posts the result back through uiThread. The repository is fixed at
 * construction, either passed in or built by VoipRepositoryFactory from a line plan id.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalVoipConsumptionReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.VoipRepository
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.VoipRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import org.joda.time.Interval
import java.util.concurrent.Future

class GetVoipCalls {

    /**
     * Assigned once in the second constructor, which every construction path reaches, including
     * the factory-based one.
     */
    private val voipRepository: VoipRepository<*>

    class Callbacks {

        interface VoipCallsCallback {
            fun voipCallsLoaded(voipCalls: List<VoipReadable>)
        }

        interface TotalVoipConsumptionCallBack {
            fun totalVoipConsumptionDataLoaded(totalVoipConsumption: TotalVoipConsumptionReadable)
        }
    }

    /**
     * JvmOverloads also gives Java callers a no-argument constructor, which passes -1 to the
     * factory.
     */
    @JvmOverloads
    constructor(relationLinePlanId: Int = -1) : this(VoipRepositoryFactory.createRepository(relationLinePlanId))

    constructor(voipRepository: VoipRepository<*>) {
        this.voipRepository = voipRepository
    }

    private fun loadTotalVoipConsumption(callback: Callbacks.TotalVoipConsumptionCallBack,
                                startMillis: Long,
                                endMillis: Long): Future<Unit> = doAsync {
        val voipConsumption = voipRepository.getTotalVoipConsumption(startMillis, endMillis)
        uiThread { callback.totalVoipConsumptionDataLoaded(voipConsumption) }
    }

    /**
     * Get the calculated consumption with the dates specified in the Interval
     */
    fun getTotalVoipConsumption(callback: Callbacks.TotalVoipConsumptionCallBack,
                                interval: Interval) = doAsync {
        val voipConsumption = voipRepository.getTotalVoipConsumption(interval.startMillis, interval.endMillis)
        // The callback fires only after the repository call returns, so it always receives a
        // finished result.
        uiThread { callback.totalVoipConsumptionDataLoaded(voipConsumption) }
    }

    /**
     * Obtain the list of VoIP calls in the period specified by the Interval
     */
    fun getVoipList(callback: Callbacks.VoipCallsCallback, interval: Interval) = doAsync {
        // Interval bounds arrive as epoch millis, so a one-day interval spans 86,400,000 ms.
        val data = voipRepository.getVoipList(interval.startMillis, interval.endMillis)
        uiThread { callback.voipCallsLoaded(data) }
    }

}
