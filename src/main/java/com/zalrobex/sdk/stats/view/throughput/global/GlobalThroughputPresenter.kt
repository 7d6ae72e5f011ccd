/*
 * Loads global throughput stats for roughly the past week off the main thread, then sorts them
 * newest first. It groups them into sections keyed by the aggregation's date and hands them to the
 * StatsView on the UI thread. startLoading is always called before the load starts, and
 * onDataLoaded after it finishes.
 */
package com.zalrobex.sdk.stats.view.throughput.global

import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStatRepository
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

import java.util.concurrent.Future

class GlobalThroughputPresenter(private val view: StatsView<WeplanDate, GlobalThroughputStat>,
                                private val throughputRepository: GlobalThroughputStatRepository<GlobalThroughputStat>) {

    fun loadData(aggregation: Aggregation) {
        view.startLoading()
        val date = WeplanDateUtils.now()
        // The window runs from the start of the day seven days ago until now. For example, a call
        // at Wednesday 15:30 covers the previous Wednesday 00:00 through Wednesday 15:30.
        loadData(aggregation, date.minusDays(7).withTimeAtStartOfDay(), date)
    }

    private fun loadData(aggregation: Aggregation, startDate: WeplanDate, endDate: WeplanDate): Future<Unit> {
        return doAsync {
            // Newest first, grouped by the aggregated date of each stat
            val groupedData = throughputRepository.getData(startDate, endDate)
                    .sortedByDescending { it.date.millis }
                    .groupBy { aggregation.parseDate(it.date).millis }
                    .map { Section(WeplanDate(it.key), it.value) }
            uiThread {
                view.onDataLoaded(aggregation, groupedData)
            }
        }
    }

    /**
     * Pairs one aggregated date, used as the header, with the stats grouped under it.
     */
    internal class Section(private val date: WeplanDate, private val data: List<GlobalThroughputStat>) : SectionItem<WeplanDate, GlobalThroughputStat> {

        override val sectionItems: List<GlobalThroughputStat> get() {
            return data
        }

        override val sectionHeader: WeplanDate get() {
            return date
        }
    }

}
