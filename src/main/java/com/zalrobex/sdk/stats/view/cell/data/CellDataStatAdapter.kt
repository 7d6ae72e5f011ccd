/*
 * Feeds date-sectioned cell data stats to a sticky-header RecyclerView adapter, reading section
 * counts, item counts and bindings straight from the list given at construction. Header holders
 * depend on the aggregation: daily headers for Daily and hourly ones otherwise. Each row is a
 * holder that fills an inflated layout with the cell's identity, signal, type, timing, connection,
 * coverage, network and call status.
 */
package com.zalrobex.sdk.stats.view.cell.data

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.CellDataStat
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
 * Section and item indices from the base adapter index straight into data, with no bounds checks
 * here.
 */
internal class CellDataStatAdapter(
    private val aggregation: Aggregation,
    private val data: List<SectionItem<WeplanDate, CellDataStat>>
) : SectioningAdapter() {

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean =
        data[sectionIndex].hasHeader()

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int =
        data[sectionIndex].sectionItems.size

    override fun getNumberOfSections(): Int =
        data.size

    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder,
        sectionIndex: Int,
        headerUserType: Int
    ) {
        // A header whose date is null is not bound. The cast holds because
        // onCreateHeaderViewHolder returns only DateHeader.Daily or DateHeader.Hourly.
        data[sectionIndex].sectionHeader?.let { date ->
            (viewHolder as DateHeader).bind(date)
        }
    }

    override fun onBindItemViewHolder(
        viewHolder: SectioningAdapter.ItemViewHolder,
        sectionIndex: Int,
        itemIndex: Int,
        itemUserType: Int
    ) {
        (viewHolder as NetworkCellHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    /**
     * The ghost header is an empty view at full parent width whose height wraps its content.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): SectioningAdapter.GhostHeaderViewHolder =
        View(parent.context).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }.run {
            SectioningAdapter.GhostHeaderViewHolder(this)
        }

    /**
     * This when has no else branch, so any new Aggregation subtype needs a branch here; Custom
     * shares the hourly header.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): SectioningAdapter.HeaderViewHolder =
        when (aggregation) {
            Aggregation.Daily -> DateHeader.Daily(parent)
            Aggregation.Hourly,
            is Aggregation.Custom -> DateHeader.Hourly(parent)
        }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): SectioningAdapter.ItemViewHolder =
        NetworkCellHolder(parent)


    /**
     * By default the view is a fresh network_cell_item inflated against parent without attaching
     * it, as RecyclerView expects. The child views are looked up once per holder.
     */
    internal class NetworkCellHolder(
        parent: ViewGroup,
        view: View = LayoutInflater.from(parent.context).inflate(R.layout.network_cell_item, parent, false)
    ) : SectioningAdapter.ItemViewHolder(view) {

        private val cellId = itemView.findViewById<TextView>(R.id.cellId)
        private val duration = itemView.findViewById<TextView>(R.id.cellDuration)
        private val identity = itemView.findViewById<TextView>(R.id.cellIdentity)
        private val signal = itemView.findViewById<TextView>(R.id.cellSignal)
        private val date = itemView.findViewById<TextView>(R.id.cellDate)
        private val connection = itemView.findViewById<ImageView>(R.id.cellConnection)
        private val coverage = itemView.findViewById<ImageView>(R.id.cellCoverage)
        private val type = itemView.findViewById<TextView>(R.id.cellType)
        private val network = itemView.findViewById<TextView>(R.id.cellNetwork)
        private val call = itemView.findViewById<ImageView>(R.id.cellCallStatus)

        // Formats with two decimals in the default locale, so the decimal separator may be a
        // comma.
        private fun rounded(value: Double): String =
            "%.2f".format(value)


        // Prints only the hour and minute on a 24-hour clock, in Joda's default time zone, for
        // example 14:07.
        private fun formatAsHour(date: WeplanDate): String = DateTimeFormat.forPattern("HH:mm").print(date.millis)

        // The cell id is shown with a literal "Id: " prefix and the duration as
        // toComplexReadableTime text; the other fields go through shared view helpers.
        fun bind(networkStat: CellDataStat) {
            cellId.text = "Id: ${networkStat.cellStat.identity.cellId}"
            type.setCellType(networkStat.cellStat.type)
            duration.text = networkStat.duration.toComplexReadableTime()
            identity.setCellIdentityInfo(networkStat.cellStat.identity)
            signal.setCellSignalInfo(networkStat.cellStat.signal)
            // The time text shows the location time first and then the first cell time, for
            // example 09:15/09:02.
            date.text = "${formatAsHour(networkStat.locationDate)}/${formatAsHour(networkStat.firstCellDate)}"
            connection.setConnection(networkStat.connectionStat)
            coverage.setCoverage(networkStat.networkStat.coverage)
            network.setNetworkState(networkStat.networkStat)
            call.setCallStatus(networkStat.callStatus)
        }
    }
}
