/*
 * Presents the dated sections as a sticky-header list, with one header per section and one row per
 * record. Section counts, item counts and lookups all read the list given at construction, and the
 * aggregation given with it decides which date header is built. Each row inflates its item layout
 * and fills it from one statistic: the time of day, SSID, BSSID, IP, device count and a location
 * marker.
 */
package com.zalrobex.sdk.stats.view.network.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.network.devices.NetworkDevicesStat
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setLocation
import com.zalrobex.utils.date.WeplanDate
import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

internal class NetworkDevicesStatAdapter(
    private val aggregation: Aggregation,
    data: List<SectionItem<WeplanDate, NetworkDevicesStat>>
): SectioningAdapter() {

    private val data: List<SectionItem<WeplanDate, NetworkDevicesStat>> = data

    override fun onBindHeaderViewHolder(
        viewHolder: HeaderViewHolder,
        sectionIndex: Int,
        headerUserType: Int
    ) {
        // A header is bound only when the section has a non-null header; the cast holds because
        // onCreateHeaderViewHolder builds a DateHeader for every aggregation.
        data[sectionIndex].sectionHeader?.let {
            (viewHolder as DateHeader).bind(it)
        }
    }

    override fun onBindItemViewHolder(
        viewHolder: ItemViewHolder,
        sectionIndex: Int,
        itemIndex: Int,
        itemUserType: Int
    ) {
        (viewHolder as NetworkDevicesStatHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    /**
     * A plain full-width view whose height wraps its content, with nothing bound to it.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder =
        GhostHeaderViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) })

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        return when (aggregation) {
            Aggregation.Daily -> DateHeader.Daily(parent)
            // Custom aggregations reuse the hourly header.
            Aggregation.Hourly, is Aggregation.Custom -> DateHeader.Hourly(parent)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder
        = NetworkDevicesStatHolder(parent)

    override fun getNumberOfSections(): Int = data.size

    /**
     * Whether a section shows a header is left to the section item itself.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean
        = data[sectionIndex].hasHeader()

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int
        = data[sectionIndex].sectionItems.size

    /**
     * Its view defaults to the inflated item layout, which is not attached to the parent at
     * inflation; the list attaches it later.
     */
    class NetworkDevicesStatHolder(
        parent: ViewGroup,
        view: View = LayoutInflater.from(parent.context).inflate(R.layout.network_devices_item, parent, false)
    ) : ItemViewHolder(view) {

        private val date: TextView = itemView.findViewById(R.id.networkDevicesDate)
        private val ssid: TextView = itemView.findViewById(R.id.networkDevicesSsid)
        private val bssid: TextView = itemView.findViewById(R.id.networkDevicesBssid)
        private val ip: TextView = itemView.findViewById(R.id.networkDevicesIp)
        private val networkDevicesCount: TextView = itemView.findViewById(R.id.networkDevicesCount)
        private val location: ImageView = itemView.findViewById(R.id.networkDevicesLocation)

        /**
         * Uses a 24-hour clock, for example 14:05; the date part is dropped.
         */
        private fun formatAsHour(date: WeplanDate): String {
            return DateTimeFormat.forPattern("HH:mm").print(date.millis)
        }

        fun bind(stat: NetworkDevicesStat) {
            this.date.text = formatAsHour(stat.date)
            this.ssid.text = stat.ssid
            this.bssid.text = stat.bssid
            this.ip.text = stat.ip
            // Shows the result of connectedDevicesCount as a decimal number.
            this.networkDevicesCount.text = stat.connectedDevicesCount().toString()
            // The marker receives true only when the record carries a location statistic.
            this.location.setLocation(stat.locationStat != null)
        }
    }
}
