/*
 * Builds the list of billing periods for recent line plans on a background thread and hands it to
 * a callback on the UI thread. The private getPeriods walks the plans from the last index
 * backwards and turns each plan's intervals into BillingPeriod objects. It returns them with an
 * error flag in PeriodsInfo. The public getPeriods only uses that flag to choose which callback
 * method to call.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.joda.time.Interval

class GetBillingPeriods {

    /**
     * Pairs the collected periods with whether any plan's intervals could not be read, so the list
     * can be non-empty even when the result has failed.
     */
    private class PeriodsInfo(private val error: Boolean,
                              val billingPeriods : List<BillingPeriod>) {

        fun hasFailed() = error
    }

    class Callbacks {
        interface PeriodsCallback {
            fun periodsLoaded(periods: List<@JvmWildcard BillingPeriod>)
            fun periodLoadingFailed()
        }
    }

    /**
     * The read runs inside doAsync and the callback runs inside uiThread. The if/else means the
     * callback gets either periodsLoaded or periodLoadingFailed, never both.
     */
    fun getPeriods(callback: Callbacks.PeriodsCallback, monthsToShow: Int) = doAsync {

        val info = getPeriods(monthsToShow)
        val billingPeriods = info.billingPeriods
        val hasFailed = info.hasFailed()

        uiThread {
            if(hasFailed) {
                callback.periodLoadingFailed()
            } else {
                callback.periodsLoaded(billingPeriods)
            }

        }
    }

    /**
     * Get billing periods
     * Parameter "monthsToShow" is the number of periods to include in billing View.
     * When the periods of a plan can't be read, the last successfully read intervals are used for it and the result is marked as failed.
     */
    private fun getPeriods(monthsToShow: Int): PeriodsInfo {

        val billingPeriods = ArrayList<BillingPeriod>()

        var hasError = false
        val relationLinePlans = RelationLinePlan.getAllGroupedByDate(true)
        var lastPlanIndex = relationLinePlans.size-1
        var previousIntervals: ArrayList<Interval> = ArrayList()

        // The count is checked only once per plan, so a plan with several intervals can push it
        // past monthsToShow. For example, with monthsToShow 3, plans yielding 2 and then 2
        // intervals give 4 periods.
        while (billingPeriods.size < monthsToShow && lastPlanIndex >= 0) {
            val relationLinePlan = relationLinePlans[lastPlanIndex]

            relationLinePlan.refresh()

            // Plans older than six months add no periods, but the index still moves down past
            // them.
            if (!relationLinePlan.isOlderThanMonths(6)) {
                relationLinePlan.activePlan.refresh()
                var billingPeriodsIntervals: ArrayList<Interval>? = null
                try {
                    // The !! turns a null interval list into a NullPointerException. So both a
                    // null list and an IllegalArgumentException reach the finally block with
                    // billingPeriodsIntervals still null.
                    billingPeriodsIntervals = relationLinePlan.allBillingPeriods!!
                }catch (e: IllegalArgumentException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }catch (exception: NullPointerException) {
                    FirebaseCrashlytics.getInstance().recordException(exception)
                } finally {
                    billingPeriodsIntervals?.let {
                        it.forEach {
                            billingPeriods.add(BillingPeriod(it, relationLinePlan))
                        }
                        previousIntervals = it
                    }
                    // On failure, the intervals of the last plan read successfully (a higher
                    // index) are reused with this plan. If no plan has been read yet,
                    // previousIntervals is empty and only the error flag is set.
                    if(billingPeriodsIntervals == null) {
                        previousIntervals.forEach { previousInterval ->
                            billingPeriods.add(BillingPeriod(previousInterval, relationLinePlan))
                        }
                        hasError = true
                    }
                }
            }
            lastPlanIndex--
        }

        // Periods were collected from the highest plan index downwards, so reversing puts the
        // highest-index plan's periods last.
        billingPeriods.reverse()

        return PeriodsInfo(hasError, billingPeriods)
    }

}
