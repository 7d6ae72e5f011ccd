/*
 * Feeds per-app throughput records, grouped into dated sections, to a sticky-header sectioning
 * adapter. Each SectionItem is one section, supplying whether it has a header, its header date and
 * its item list, and the adapter answers counts and binds rows by indexing into that list. The
 * aggregation given at construction decides whether headers show a daily or an hourly date. Each
 * item row shows an app's icon, name, package, throughput, time, connection, coverage, type,
 * mobility and session statistics.
 */
package com.zalrobex.sdk.stats.view.throughput.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setCoverage
import com.zalrobex.sdk.stats.view.utils.setConnection
import com.zalrobex.sdk.stats.view.utils.setMobility
import com.zalrobex.sdk.stats.view.utils.setThroughputType
import com.zalrobex.utils.date.WeplanDate
import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

class AppThroughputAdapter(private val aggregation: Aggregation,
                           private val data: List<SectionItem<WeplanDate, AppThroughputViewStat>>): SectioningAdapter() {

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return data[sectionIndex].hasHeader()
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return data[sectionIndex].sectionItems.size
    }

    override fun getNumberOfSections(): Int {
        return data.size
    }

    /**
     * A section with no header value leaves the holder's views untouched; the cast holds because
     * onCreateHeaderViewHolder only returns DateHeader instances.
     */
    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        data[sectionIndex].sectionHeader?.let {
            (viewHolder as DateHeader).bind(it)
        }
    }

    /**
     * The cast holds because onCreateItemViewHolder only creates AppThroughputHolder.
     */
    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as AppThroughputHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    /**
     * The ghost header is a blank placeholder spanning the parent's width.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        return GhostHeaderViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        // Custom aggregation reuses the hourly header, and because this when is an expression it
        // must cover every Aggregation case.
        return when(aggregation) {
            Aggregation.Daily -> DateHeader.Daily(parent)
            Aggregation.Hourly -> DateHeader.Hourly(parent)
            is Aggregation.Custom -> DateHeader.Hourly(parent)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder {
        return AppThroughputHolder(parent)
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches item views itself;
     * callers normally pass only parent.
     */
    class AppThroughputHolder(parent: ViewGroup, view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.app_throughput_item, parent, false)): ItemViewHolder(view) {

        private val icon: ImageView = itemView.findViewById(R.id.throughputApp)
        private val name: TextView = itemView.findViewById(R.id.throughputAppName)
        private val appPackage: TextView = itemView.findViewById(R.id.throughputAppPackage)
        private val throughput: TextView = itemView.findViewById(R.id.throughputValue)
        private val date: TextView = itemView.findViewById(R.id.throughputDate)
        private val connection: ImageView = itemView.findViewById(R.id.throughputConnection)
        private val coverage: ImageView = itemView.findViewById(R.id.throughputCoverage)
        private val type: ImageView = itemView.findViewById(R.id.throughputType)
        private val mobility: ImageView = itemView.findViewById(R.id.throughputMobility)
        private val sessionStats: TextView = itemView.findViewById(R.id.throughputSessionStats)

        private fun WeplanDate.formatAsHour(): String {
            // Prints only hour and minute in the default time zone.
            return DateTimeFormat.forPattern("HH:mm").print(this.millis)
        }

        private fun setSessionStats(textView: TextView, throughputSessionStatisticsStat: ThroughputSessionStatisticsStat) {
            with(throughputSessionStatisticsStat) {
                // Fills the string resource's five placeholders in order: minimum, average,
                // maximum and total bytes, then the snapshot count.
                textView.text = textView.context.getString(R.string.throughput_statistics,
                        this.minBytes.toDecimalString(),
                        this.averageBytes.toDecimalString(),
                        this.maxBytes.toDecimalString(),
                        this.sumBytes.toDecimalString(),
                        this.snapshotCount)
            }
        }

        fun bind(appThroughputViewStat: AppThroughputViewStat) {
            // setImageDrawable returns Unit, so the elvis fallback runs only when there is no icon
            // and then shows the default drawable.
            appThroughputViewStat.icon?.let {
                icon.setImageDrawable(it)
            } ?: icon.setImageResource(R.drawable.ic_cactus)

            name.text = appThroughputViewStat.appName
            appPackage.text = appThroughputViewStat.packageName
            throughput.text = appThroughputViewStat.throughputReadable
            date.text = appThroughputViewStat.date.formatAsHour()
            connection.setConnection(appThroughputViewStat.connection,
                    appThroughputViewStat.isWifiDataAvailable,
                    appThroughputViewStat.isCellDataAvailable)
            coverage.setCoverage(appThroughputViewStat.coverage)
            type.setThroughputType(appThroughputViewStat.type)
            mobility.setMobility(appThroughputViewStat.mobility)
            setSessionStats(sessionStats, appThroughputViewStat.sessionStats)
        }

    }

}
