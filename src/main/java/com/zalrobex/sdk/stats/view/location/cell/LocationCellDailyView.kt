/*
 * Loads location cell stats for a date off the UI thread, filters and groups them into dated
 * sections, and returns them on the UI thread through the callback given to getData. getAdapter
 * pairs those sections with the date and stat callbacks from the constructor, so that clicks on a
 * section date or a stat reach this view's owner.
 */
package com.zalrobex.sdk.stats.view.location.cell

import android.content.Context
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStatsRepository
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.BackdropDailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate

class LocationCellDailyView(
    context: Context,
    private val dateCallback: (WeplanDate) -> Unit,
    private val eventCallback: (LocationCellStat) -> Unit) : BackdropDailySummaryView<LocationCellStat, SectionItem<WeplanDate, LocationCellStat>, LocationCellStatAdapter>(context) {

    /**
     * Resolved from the context on first access, which normally happens inside the background
     * block of getData.
     */
    private val repository: LocationCellStatsRepository<LocationCellStat> by lazy { context.getRepositoryStatsProvider().locationCellStatsRepository }

    override fun getAdapter(
        aggregationSection: Aggregation,
        dataList: List<SectionItem<WeplanDate, LocationCellStat>>): LocationCellStatAdapter {
        return LocationCellStatAdapter(aggregationSection, dataList, dateCallback, eventCallback)
    }

    override fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        filter: Filter<LocationCellStat>,
        callback: (List<SectionItem<WeplanDate, LocationCellStat>>) -> Unit
    ) {
        doAsync {
            // Only the global aggregation sets the time range that is loaded; the section
            // aggregation only decides the grouping below.
            val interval = aggregationGlobal.getInterval(date)
            val dataList = repository.getData(interval.startDateTime, interval.endDateTime).filter { filter.isValid(it) }
            // Group stats into sections by the section aggregation date, newest first
            val sectionData = dataList
                .groupBy { aggregationSection.parseDate(it.date).millis }
                .map {
                    SectionNetworkDevices(WeplanDate(it.key), it.value.sortedByDescending { it.date.millis })
                }
                .sortedByDescending { it.sectionHeader.millis }

            uiThread {
                // When no stat passes the filter, the callback receives an empty list.
                callback(sectionData)
            }
        }
    }

    /**
     * Holds a section's header date and its stats as given; it does not sort or copy them.
     */
    private class SectionNetworkDevices(
        private val date: WeplanDate,
        private val data: List<LocationCellStat>) : SectionItem<WeplanDate, LocationCellStat> {
        override val sectionItems: List<LocationCellStat> get() {
            return data
        }

        override val sectionHeader: WeplanDate get() {
            return date
        }
    }
}
