/*
 * Pairs the plan's data limits with its data price limits in a DataAndPriceLimits value. The value
 * is either read directly or built in the background and handed to a listener on the UI thread.
 * Both lists are queried anew on each access because the properties are custom getters.
 */
package com.zalrobex.tutarifa.clean.domain.consumption.usecase

import com.zalrobex.tutarifa.classic.models.BaseLimit
import com.zalrobex.tutarifa.classic.models.BasePlan
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

class GetInternetLimits(private val plan: BasePlan) {

    private val dataLimits get() = plan.getLimitsByType(false, BaseLimit.Type.DATA)
    private val dataPricesLimits get() = plan.getLimitsByType(false, BaseLimit.Type.Price.DATA)

    /**
     * @return limits for current plan
     */
    val dataAndPriceLimits get() = DataAndPriceLimits(dataLimits, dataPricesLimits)

    fun getDataAndPriceLimits(callback: CallBacks.LimitsListener): Future<Unit> {
        return doAsync {
            val result = dataAndPriceLimits
            uiThread { callback.dataLimitsLoaded(result) }
        }
    }

    /**
     * The lists are untyped, so readers must cast their elements.
     */
    class DataAndPriceLimits(val dataLimits: List<*>, val priceLimits: List<*>)

    class CallBacks {
        interface LimitsListener {
            fun dataLimitsLoaded(limits: DataAndPriceLimits)
        }
    }
}
