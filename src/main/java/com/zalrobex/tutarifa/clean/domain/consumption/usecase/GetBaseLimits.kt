/*
 * Fetches the plan's limits filtered by a limitType that each subclass supplies. The limits can be
 * read synchronously, or fetched on a background task that delivers the list to a LimitsListener
 * on the UI thread.
 */
package com.zalrobex.tutarifa.clean.domain.consumption.usecase

import com.zalrobex.tutarifa.classic.models.BaseLimit
import com.zalrobex.tutarifa.classic.models.BasePlan
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

abstract class GetBaseLimits(private val plan: BasePlan) {

    abstract val limitType: Int
    /**
     * @return limits for current plan
     */
    fun getLimits(): List<BaseLimit<*>> = plan.getPlanLimitsForConsumptionBall(limitType)

    /**
     * The callback fires on the UI thread only after getLimits has finished in the background; the
     * returned Future tracks that task.
     */
    fun getLimits(callback: CallBacks.LimitsListener): Future<Unit> {
        return doAsync {
            val result = getLimits()
            uiThread { callback.limitsLoaded(result) }
        }
    }

    class CallBacks {
        interface LimitsListener {
            fun limitsLoaded(limits: List<BaseLimit<*>>)
        }
    }
}
