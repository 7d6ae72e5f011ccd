/*
 * Loads network devices statistics for the interval around a date and groups them into dated
 * sections for the list adapter. getData fetches every record between the interval's start and
 * end, buckets each record by the header time the section aggregation assigns to it, and orders
 * both sections and items newest first. The caller gets the list only through the callback, which
 * runs inside uiThread once the doAsync work ends.
 */
package com.zalrobex.sdk.stats.view.network.devices

import android.content.Context
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStatsRepository
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

internal class NetworkDevicesDailyView(
    context: Context
)  : DailySummaryView<SectionItem<WeplanDate, NetworkDevicesStat>, NetworkDevicesStatAdapter>(context) {

    /**
     * Resolved lazily, on the first data request.
     */
    private val repository: NetworkDevicesStatsRepository<NetworkDevicesStat> by lazy {
        context.getRepositoryStatsProvider().networkDevicesStatsRepository
    }

    override fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        callback: (List<SectionItem<WeplanDate, NetworkDevicesStat>>) -> Unit
    ) {
        doAsync {
            val interval = aggregationGlobal.getInterval(date)
            val networkDevicesList = repository.getData(interval.startDateTime, interval.endDateTime)

            val dateGroups = mutableMapOf<Long, MutableList<NetworkDevicesStat>>()

            networkDevicesList.forEach {
                // Records whose dates give the same header millis share a section; for example,
                // two records mapping to 1000 land in one list.
                val header = aggregationSection.parseDate(it.date).millis

                val itemList = dateGroups[header] ?: mutableListOf()
                itemList.add(it)
                dateGroups[header] = itemList
            }

            // Sections with headers 2000 and 1000 come out as 2000 then 1000; an empty repository
            // result yields an empty list.
            val list = dateGroups.map {
                SectionNetworkDevices(WeplanDate(it.key), it.value.sortedByDescending { networkDevices -> networkDevices.date.millis })
            }.sortedByDescending { it.sectionHeader.millis }

            uiThread {
                callback(list)
            }
        }
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, NetworkDevicesStat>>): NetworkDevicesStatAdapter =
        NetworkDevicesStatAdapter(aggregationSection, dataList)

    private class SectionNetworkDevices(override val sectionHeader: WeplanDate, override val sectionItems: List<NetworkDevicesStat>): SectionItem<WeplanDate, NetworkDevicesStat>
}
