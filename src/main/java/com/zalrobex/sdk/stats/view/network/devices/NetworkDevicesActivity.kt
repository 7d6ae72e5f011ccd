/*
 * Screen for network devices statistics, giving the base stats activity its title and the daily
 * summary view that loads, groups and shows the records.
 */
package com.zalrobex.sdk.stats.view.network.devices

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

internal class NetworkDevicesActivity:
    BaseStatsActivity<SectionItem<WeplanDate, NetworkDevicesStat>, NetworkDevicesStatAdapter>() {

    override fun getTitleResource(): Int = R.string.stat_network_devices

    /**
     * The activity itself serves as the view's context for reaching the repository.
     */
    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, NetworkDevicesStat>, NetworkDevicesStatAdapter> =
        NetworkDevicesDailyView(this)

}
