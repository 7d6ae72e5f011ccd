package com.zalrobex.tutarifa.clean.domain.statistics.calls.usecase

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable
import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository
import com.zalrobex.tutarifa.clean.repository.statistics.calls.CallRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread

import org.joda.time.Interval

/**
 * Loads the consumption-ball call totals off the main thread.
 */
class GetBallCallConsumption @JvmOverloads constructor(
    private val callRepository: CallRepository<*> = CallRepositoryFactory.getRepository()
) {

    /**
     * Totals are limited to the carrier destination of the plan's call limit for the ball and, with
     * countsLimit 1, to the calls that count for the limits (-1 takes them all).
     */
    fun getBallCallData(
        period: Interval,
        relationLinePlan: RelationLinePlan,
        callback: GetBallCallConsumption.Callbacks.BallCallDataCallback,
        countsLimit: Int
    ) = doAsync {
        val data = callRepository.getTotalCallConsumptionByCarrierDestination(period.startMillis, period.endMillis,
                relationLinePlan.callLimitCarrierDestinationForConsumptionBall, countsLimit)
        uiThread { callback.ballCallDataLoaded(data) }
    }

    class Callbacks {
        interface BallCallDataCallback {
            fun ballCallDataLoaded(callConsumption: TotalCallConsumptionReadable)
        }
    }
}
