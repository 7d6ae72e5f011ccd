/*
 * Presenter for the app-usage statistics list, whose items are gated by a permission handled in
 * the base permission presenter. The period and use case are fixed when the presenter is built.
 * loadItems requests usage grouped by package and ordered by time of use, then forwards the list
 * to the view. The remaining public methods send tracking events.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetAppUsage
import com.zalrobex.tutarifa.clean.tracking.TrackerManager
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppUsageListView
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppUsage

import org.joda.time.Interval

class StatisticsAppUsageListPresenter(private val trackerManager: TrackerManager, billingPeriod: BillingPeriod) :
        StatisticsBasePermissionListPresenter<StatisticsAppUsage, StatisticsAppUsageListView>() {

    override fun getPermissionType(): Int
        = 1
    /**
     * Built once from the period's relationLinePlan, so every query in this presenter targets that
     * one line plan.
     */
    private val getAppUsage: GetAppUsage = GetAppUsage(billingPeriod.relationLinePlan)
    val currentPeriod: Interval = billingPeriod.period
    private fun trackEvent(action: String, label: String) {
        // Every plain event from this presenter goes under the category "s_statistics_internet".
        trackerManager.sendEvent("s_statistics_internet", action, label)
    }

    private fun trackItemEvent(itemId: String, itemCategory: String, itemName: String) {
        trackerManager.sendItemEvent(itemId, itemCategory, itemName)
    }

    override fun loadItems() {
        super.loadItems()
        getAppUsage.getAppUsageListGroupedByPackageOrderByTimeUsage(currentPeriod, object : GetAppUsage.CallBacks.AppUsageListCallback {
            override fun appUsageListLoaded(appUsageList: List<TimedAppUsageReadable>) {
                // If no view is attached when the callback fires, the result is discarded.
                view?.launchLoadItemListTask(appUsageList)
            }

        })
    }

    fun onUsageStatsPermissionActivityReturn() {
        // Calls only the base loadItems, so returning from the permission screen does not reissue
        // the usage query in this class's override.
        super.loadItems()
    }

    fun trackOpenAppDetail(appUsage: StatisticsAppUsage) {
        trackItemEvent(appUsage.packageName, "view_app_detail", appUsage.name)
    }

    fun trackOpenUsagePermissionPage() {
        trackEvent("show", "stats_usage_permission")
    }

}
