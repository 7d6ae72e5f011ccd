/*
 * Fills a sticky-header sectioned list with location and cell statistics, where each SectionItem
 * gives an optional date header and the stats under it. The counts, headers and items are all read
 * by index straight from the data list passed in, so that list must match what the adapter
 * reports. The aggregation picks the header holder. Each item holder inflates a row, fills its
 * text and icon views from one stat, and passes taps to eventCallback.
 */
package com.zalrobex.sdk.stats.view.location.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setCellType
import com.zalrobex.sdk.stats.view.utils.setCallStatus
import com.zalrobex.sdk.stats.view.utils.setCoverageCell
import com.zalrobex.sdk.stats.view.utils.setDbm
import com.zalrobex.sdk.stats.view.utils.setMobility
import com.zalrobex.sdk.stats.view.utils.setRadioStat
import com.zalrobex.sdk.stats.view.utils.setScreenStatus
import com.zalrobex.utils.date.WeplanDate
import org.zakariya.stickyheaders.SectioningAdapter

class LocationCellStatAdapter(private val aggregation: Aggregation,
                              private val data: List<SectionItem<WeplanDate, LocationCellStat>>,
                              private val dateCallback: (WeplanDate) -> Unit,
                              private val eventCallback: (LocationCellStat) -> Unit)
    : SectioningAdapter() {
    /**
     * Each section decides for itself whether it shows a header, so sections without one are
     * allowed.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean = data[sectionIndex].hasHeader()

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int = data[sectionIndex].sectionItems.size

    override fun getNumberOfSections(): Int = data.size

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        // A null sectionHeader leaves the holder unbound. The cast holds because
        // onCreateHeaderViewHolder only builds DateHeader variants.
        data[sectionIndex].sectionHeader?.let { (viewHolder as DateHeader).bind(it) }
    }

    /**
     * The cast is valid because onCreateItemViewHolder only ever returns LocationCellStatHolder.
     */
    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as LocationCellStatHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        // The ghost header is an empty View that fills the width and wraps its height, so it holds
        // no content of its own.
        val ghostView = View(parent.context)
        ghostView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GhostHeaderViewHolder(ghostView)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder =
            when(aggregation) {
                Aggregation.Daily -> DateHeader.Daily(parent)
                Aggregation.Hourly, is Aggregation.Custom -> DateHeader.Hourly(parent, dateCallback)
            }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder =
            LocationCellStatHolder(parent) { eventCallback(it) }


    /**
     * By default the row layout is inflated against the parent with attachToRoot false, which
     * leaves attaching to the list.
     */
    class LocationCellStatHolder(parent: ViewGroup, view: View =  LayoutInflater.from(parent.context).inflate(R.layout.location_cell_item, parent, false),
                                 private val callback: ((LocationCellStat) -> Unit)
    ) : ItemViewHolder(view) {

        private val date: TextView = view.findViewById(R.id.locationCellDate)
        private val cellInfo: TextView = view.findViewById(R.id.locationCellCellInfo)
        private val cellDbm: TextView = view.findViewById(R.id.locationCellDbm)
        private val location: TextView = view.findViewById(R.id.locationCellLocationInfo)
        private val cellType: TextView = view.findViewById(R.id.cellType)
        private val network: TextView = view.findViewById(R.id.locationCellNetwork)
        private val sim: TextView = view.findViewById(R.id.locationCellSim)
        private val cellDbmColor: ImageView = view.findViewById(R.id.locationCellDbmColor)
        private val screen: ImageView = view.findViewById(R.id.locationCellScreen)
        private val mobility: ImageView = view.findViewById(R.id.locationCellMobility)
        private val call: ImageView = view.findViewById(R.id.locationCellCall)
        private val dataCoverage: ImageView = view.findViewById(R.id.locationCellDataCoverage)
        private val voiceCoverage: ImageView = view.findViewById(R.id.locationCellVoiceCoverage)
        private val dataRadio: TextView = view.findViewById(R.id.cellDataRadio)
        private val voiceRadio: TextView = view.findViewById(R.id.cellVoiceRadio)
        /**
         * The click listener is set again on every bind, so a recycled holder reports the stat it
         * now shows and not an earlier one.
         */
        fun bind(stat: LocationCellStat) {
            date.text = stat.date.formatAsHour()
            // Each empty name or operator code becomes "N/A" on its own. For example, an empty
            // name with code "X" gives "Sim: N/A (X)".
            sim.text = "Sim: ${stat.simConnectionStat.getSimOperatorName().ifEmpty { "N/A" }} ("+
                    "${stat.simConnectionStat.getSimOperator().ifEmpty { "N/A" }})"
            network.text = "Network: ${stat.simConnectionStat.getNetworkOperatorName().ifEmpty { "N/A" }} ("+
                    "${stat.simConnectionStat.getNetworkOperator().ifEmpty { "N/A" }})"
            // Missing cell data, identity or id all fall back to "N/A".
            cellInfo.text = "${stat.cellDataStat?.identity?.nonEncriptedCellId ?: "N/A"}"
            // A dbm of -95 is shown as "-95dbm". No cell data or no signal gives "N/A".
            cellDbm.text = "${stat.cellDataStat?.signal?.dbm?.let { "${it}dbm" } ?: "N/A"}"
            // The speed line is added only when speed is non-null. For example, accuracy 12,
            // elapsed 300 and speed 1.5 give "Accuracy: 12m (300ms)\nspeed: 1.5m/s".
            location.text = stat.locationStat.let {
                "Accuracy: ${it.accuracy}m (${it.elapsedTimeInMillis}ms)" +
                        "${it.speedInMetersPerSecond?.let { "\nspeed: ${it}m/s" } ?: ""}"
            }
            cellType.setCellType(stat.cellDataStat?.type)
            cellDbmColor.setDbm(stat.cellDataStat?.signal?.dbm)
            screen.setScreenStatus(stat.screenStat)
            mobility.setMobility(stat.mobility)
            call.setCallStatus(stat.callStat)
            // Both coverage icons also take the cell type, which is null when there is no cell
            // data.
            dataCoverage.setCoverageCell(stat.serviceState.getDataCoverage(), stat.cellDataStat?.type)
            voiceCoverage.setCoverageCell(stat.serviceState.getVoiceCoverage(), stat.cellDataStat?.type)

            dataRadio.setRadioStat(stat.serviceState.getDataRadioTechnology())
            voiceRadio.setRadioStat(stat.serviceState.getVoiceRadioTechnology())

            itemView.setOnClickListener { callback(stat) }
        }

        /**
         * Prints the millis as a 24-hour "HH:mm" in the Joda default time zone, and builds a new
         * formatter on every call.
         */
        private fun WeplanDate.formatAsHour(): String {
            val date = this.millis
            val dtf = org.joda.time.format.DateTimeFormat.forPattern("HH:mm")
            return dtf.print(date)
        }
    }
}
