/*
 * Shows a list of date-headed sections with sticky headers, where each entry in data is one
 * section. A section's date is bound through DateHeader, and its items are bound through
 * ThroughputHolder. The aggregation decides which header layout is created. Each holder fills one
 * row from a GlobalThroughputViewStat: the time as HH:mm, the throughput text, the connection,
 * coverage, type and mobility icons, and the session byte statistics.
 */
package com.zalrobex.sdk.stats.view.throughput.global

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setConnection
import com.zalrobex.sdk.stats.view.utils.setCoverage
import com.zalrobex.sdk.stats.view.utils.setMobility
import com.zalrobex.sdk.stats.view.utils.setThroughputType
import com.zalrobex.utils.date.WeplanDate

import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

/**
 * Every callback indexes data directly. The section and item indexes it receives follow the counts
 * reported by getNumberOfSections and getNumberOfItemsInSection.
 */
class GlobalThroughputAdapter(
    private val aggregation: Aggregation,
    private val data: List<SectionItem<WeplanDate, GlobalThroughputViewStat>>
) : SectioningAdapter() {

    /**
     * Whether a section has a header is decided by the section item itself.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return data[sectionIndex].hasHeader()
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return data[sectionIndex].sectionItems.size
    }

    override fun getNumberOfSections(): Int {
        return data.size
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        // When sectionHeader is null, nothing is bound and the holder keeps whatever it last
        // showed.
        data[sectionIndex].sectionHeader?.let {
            (viewHolder as DateHeader).bind(it)
        }
    }

    /**
     * The cast holds because onCreateItemViewHolder returns a ThroughputHolder for every item
     * type.
     */
    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as ThroughputHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        // The ghost header is an empty View that spans the full width and wraps its height.
        return GhostHeaderViewHolder(View(parent.context).apply {
            this.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        })
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        // The when needs no else because it covers Daily, Hourly and every Custom instance. Custom
        // aggregations use the hourly header, the same as Hourly.
        return when(aggregation) {
            Aggregation.Daily -> DateHeader.Daily(parent)
            Aggregation.Hourly -> DateHeader.Hourly(parent)
            is Aggregation.Custom -> DateHeader.Hourly(parent)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder {
        return ThroughputHolder(parent)
    }

    /**
     * By default the holder inflates global_throughput_item with parent for layout params but does
     * not attach it, as a RecyclerView holder requires.
     */
    class ThroughputHolder(
        parent: ViewGroup,
        view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.global_throughput_item, parent, false)
    ) : ItemViewHolder(view) {

        private val icon: ImageView = view.findViewById(R.id.throughputForegroundApp)
        private val throughput: TextView = view.findViewById(R.id.throughputValue)
        private val date: TextView = view.findViewById(R.id.throughputDate)
        private val connection: ImageView = view.findViewById(R.id.throughputConnection)
        private val coverage: ImageView = view.findViewById(R.id.throughputCoverage)
        private val type: ImageView = view.findViewById(R.id.throughputType)
        private val mobility: ImageView = view.findViewById(R.id.throughputMobility)
        private val sessionStats: TextView = view.findViewById(R.id.throughputSessionStats)

        /**
         * Prints only the 24-hour time of the date's millis; for example, a quarter past two in
         * the afternoon prints as 14:15.
         */
        private fun WeplanDate.formatAsHour(): String {
            return DateTimeFormat.forPattern("HH:mm").print(millis)
        }

        private fun TextView.setSessionStats(
            throughputSessionStatisticsStat: ThroughputSessionStatisticsStat
        ) {
            // The arguments go into throughput_statistics in this order: min, average, max and sum
            // of bytes, then the snapshot count.
            text = context.getString(
                R.string.throughput_statistics,
                throughputSessionStatisticsStat.minBytes.toDecimalString(),
                throughputSessionStatisticsStat.averageBytes.toDecimalString(),
                throughputSessionStatisticsStat.maxBytes.toDecimalString(),
                throughputSessionStatisticsStat.sumBytes.toDecimalString(),
                throughputSessionStatisticsStat.snapshotCount
            )
        }

        fun bind(globalThroughputStat: GlobalThroughputViewStat) {
            // setImageDrawable returns Unit, so the elvis branch runs only when icon is null and
            // shows ic_cactus instead.
            globalThroughputStat.icon?.let {
                icon.setImageDrawable(it)
            } ?: icon.setImageResource(R.drawable.ic_cactus)
            throughput.text = globalThroughputStat.throughputReadable
            date.text = globalThroughputStat.date.formatAsHour()
            // Besides the connection itself, the connection icon also takes the Wi-Fi and cell
            // data availability flags.
            connection.setConnection(
                globalThroughputStat.connection,
                globalThroughputStat.isWifiDataAvailable,
                globalThroughputStat.isCellDataAvailable
            )
            coverage.setCoverage(globalThroughputStat.coverage)
            type.setThroughputType(globalThroughputStat.type)
            mobility.setMobility(globalThroughputStat.mobility)
            sessionStats.setSessionStats(globalThroughputStat.sessionStats)
        }
    }
}
