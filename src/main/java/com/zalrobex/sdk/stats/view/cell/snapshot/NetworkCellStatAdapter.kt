/*
 * Feeds sectioned cell snapshot data into a sticky-header adapter from the stickyheaders library.
 * Each SectionItem becomes one section, with its date as the header and its NetworkCellStat
 * records as the rows. The library asks for counts per section, then creates and binds header and
 * item holders. The aggregation passed in only chooses the header layout, daily or hourly. The
 * data list is held as given and read by index on every count and bind.
 */
package com.zalrobex.sdk.stats.view.cell.snapshot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setCallStatus
import com.zalrobex.sdk.stats.view.utils.setCellIdentityInfo
import com.zalrobex.sdk.stats.view.utils.setCellSignalInfo
import com.zalrobex.sdk.stats.view.utils.setCellType
import com.zalrobex.sdk.stats.view.utils.setConnection
import com.zalrobex.sdk.stats.view.utils.setCoverage
import com.zalrobex.sdk.stats.view.utils.setNetworkState
import com.zalrobex.utils.date.WeplanDate
import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

/**
 * The list must keep its order and sizes while attached, because counts and binds index into data
 * directly.
 */
class NetworkCellStatAdapter(private val aggregation: Aggregation,
                             private val data: List<SectionItem<WeplanDate, NetworkCellStat>>): SectioningAdapter() {

    /**
     * Each section item decides whether it has a header, not the adapter.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean = data[sectionIndex].hasHeader()

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int = data[sectionIndex].sectionItems.size

    override fun getNumberOfSections(): Int = data.size

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        // A null header leaves the holder unbound. Otherwise the holder is cast to the DateHeader
        // produced by onCreateHeaderViewHolder.
        data[sectionIndex].sectionHeader?.let { date ->
            (viewHolder as DateHeader).bind(date)
        }
    }

    /**
     * Item holders only come from onCreateItemViewHolder, so the cast to NetworkCellHolder holds
     * for every row.
     */
    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as NetworkCellHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    /**
     * The ghost header is an empty view as wide as the parent that wraps its height, and it
     * carries no content of its own.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        return GhostHeaderViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        // Exhaustive over Aggregation: Daily uses the daily header, while Hourly and every Custom
        // aggregation share the hourly header.
        return when(aggregation) {
            Aggregation.Daily -> DateHeader.Daily(parent)
            Aggregation.Hourly,
            is Aggregation.Custom -> DateHeader.Hourly(parent)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder {
        return NetworkCellHolder(parent)
    }

    /**
     * The row layout is inflated once per holder, and its child views are looked up once here.
     * They are then reused across binds as rows recycle.
     */
    class NetworkCellHolder(parent: ViewGroup,
                           view: View = LayoutInflater.from(parent.context).inflate(R.layout.network_cell_item, parent, false))
        : ItemViewHolder(view) {

        private val cellId = view.findViewById<TextView>(R.id.cellId)
        private val duration = view.findViewById<TextView>(R.id.cellDuration)
        private val identity = view.findViewById<TextView>(R.id.cellIdentity)
        private val signal = view.findViewById<TextView>(R.id.cellSignal)
        private val date = view.findViewById<TextView>(R.id.cellDate)
        private val connection = view.findViewById<ImageView>(R.id.cellConnection)
        private val coverage = view.findViewById<ImageView>(R.id.cellCoverage)
        private val type = view.findViewById<TextView>(R.id.cellType)
        private val network = view.findViewById<TextView>(R.id.cellNetwork)
        private val call = view.findViewById<ImageView>(R.id.cellCallStatus)
        private val hint = view.findViewById<TextView>(R.id.cellHint)

        /**
         * Prints a 24-hour clock time in the JVM default time zone and drops the date part. For
         * example, an instant at 14:05 local time becomes "14:05".
         */
        private fun formatAsHour(weplanDate: WeplanDate): String {
            return DateTimeFormat
                .forPattern("HH:mm")
                .print(weplanDate.millis)
        }

        private fun rounded(value: Double): String {
            return String.format("%.2f", value)
        }

        /**
         * Each call rewrites the id, type, duration, identity, signal, time, connection, coverage,
         * network and call views from one record. This keeps a recycled row from showing values
         * from the previous record.
         */
        fun bind(networkStat: NetworkCellStat) {
            cellId.text = "Id: ${networkStat.cellStat.identity.cellId}"
            type.setCellType(networkStat.cellStat.type)
            duration.text = networkStat.duration.toComplexReadableTime()
            identity.setCellIdentityInfo(networkStat.cellStat.identity)
            signal.setCellSignalInfo(networkStat.cellStat.signal)
            date.text = formatAsHour(networkStat.date)
            connection.setConnection(networkStat.connectionStat)
            coverage.setCoverage(networkStat.networkStat.coverage)
            network.setNetworkState(networkStat.networkStat)
            call.setCallStatus(networkStat.callStatus)
        }
    }

}
