/*
 * Computes the total call consumption for a period and a line plan. getCountsForLimits turns the
 * plan into an integer type, which goes to the repository together with the period's start and end
 * in milliseconds. The public method does this inside doAsync and passes the result to a callback
 * inside uiThread. The internal overload does the same work synchronously.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.calls.usecase

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable
import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository
import com.zalrobex.tutarifa.clean.repository.statistics.calls.CallRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future
import org.joda.time.Interval

class GetTotalCallsConsumption @JvmOverloads constructor(private val repository: CallRepository<*> = CallRepositoryFactory.getRepository()) {

    class Callbacks {
        interface TotalCallsConsumptionCallback {
            fun totalCallsConsumptionLoaded(totalCallConsumptionReadable: TotalCallConsumptionReadable)
        }
    }

    /**
     * Returns 1 when callLimitForConsumptionBall is non-null and not unlimited. Otherwise it
     * returns 1 if the plan reports two or more call limits, and -1 if not. For example, an
     * unlimited ball limit on a plan with one call limit gives -1.
     */
    private fun getCountsForLimits(relationLinePlan : RelationLinePlan) : Int {
        val callLimitForConsumptionBall = relationLinePlan.callLimitForConsumptionBall
        val isTwoOrMoreCallLimits = relationLinePlan.hasTwoCallLimitsOrMore()
        return if (callLimitForConsumptionBall != null && !callLimitForConsumptionBall.isUnlimited) {
            1
        } else if (isTwoOrMoreCallLimits) {
            1
        } else {
            -1
        }
    }

    /**
     * The returned Future lets the caller wait for or cancel the work, and the callback receives
     * the repository's result.
     */
    fun getTotalConsumptionByPeriodAndRelationLinePlan(callback: Callbacks.TotalCallsConsumptionCallback, period: Interval, relationLinePlan: RelationLinePlan) : Future<Unit> = doAsync {
        val total = getTotalConsumptionByPeriodAndRelationLinePlan(period, relationLinePlan)
        uiThread {
            callback.totalCallsConsumptionLoaded(total)
        }
    }


    internal fun getTotalConsumptionByPeriodAndRelationLinePlan(period: Interval, relationLinePlan: RelationLinePlan) : TotalCallConsumptionReadable {
        val totalCallType = getCountsForLimits(relationLinePlan)
        return repository.getTotalCallConsumption(period.startMillis, period.endMillis, totalCallType)
    }

}
