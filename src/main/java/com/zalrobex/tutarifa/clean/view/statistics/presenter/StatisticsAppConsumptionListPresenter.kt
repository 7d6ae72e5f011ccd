/*
 * Loads one billing period's per-app data usage, grouped by package and ordered by mobile and wifi
 * traffic, and hands the list to the attached view. It also reports a tracking event when an app's
 * detail is opened. The use case is built from the period's relationLinePlan unless one is
 * injected. loadItems runs the base class's loading step first and then delivers the result
 * through a callback.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetAppUsage
import com.zalrobex.tutarifa.clean.tracking.TrackerManager
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppConsumptionListView
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppConsumption

import org.joda.time.Interval

class StatisticsAppConsumptionListPresenter(private val trackerManager: TrackerManager, private val currentBillingPeriod: BillingPeriod, private val getAppUsage: GetAppUsage) : StatisticsBaseListPresenter<StatisticsAppConsumption, StatisticsAppConsumptionListView>() {

    /**
     * Builds the usage query from the period's own relationLinePlan, so the line plan and the
     * interval come from the same BillingPeriod.
     */
    constructor(trackerManager: TrackerManager, period: BillingPeriod) : this(trackerManager, period, GetAppUsage(period.relationLinePlan))

    private fun trackItemEvent(itemId: String, itemCategory: String, itemName: String) {
        trackerManager.sendItemEvent(itemId, itemCategory, itemName)
    }

    fun getCurrentPeriod(): Interval = currentBillingPeriod.period

    override fun loadItems() {
        super.loadItems()
        getAppUsage.getAppUsageListGroupedByPackageOrderByMobileAndWifi(currentBillingPeriod.period, object : GetAppUsage.CallBacks.AppUsageListCallback {
            override fun appUsageListLoaded(appUsageList: List<TimedAppUsageReadable>) {
                // The view is nullable, so if it has been detached by the time the callback fires,
                // the loaded list is dropped without error.
                view?.launchLoadItemListTask(appUsageList)
            }
        })
    }

    fun trackOpenAppDetail(appUsage: StatisticsAppConsumption) {
        // The package name serves as the item id and the display name as the item name, both under
        // the category "view_app_detail".
        trackItemEvent(appUsage.packageName, "view_app_detail", appUsage.name)
    }
}
