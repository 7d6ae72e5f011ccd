/*
 * Sticky-header adapter that lists ping results, one section per SectionItem with its date as the
 * header and its PingStat entries as rows. The header layout depends on the aggregation passed in,
 * and each row is bound by PingHolder. Section and item indexes are read straight from the list,
 * so the list must not change while the adapter uses it.
 */
package com.zalrobex.sdk.stats.view.ping

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setCallStatus
import com.zalrobex.sdk.stats.view.utils.setConnection
import com.zalrobex.sdk.stats.view.utils.setCoverage
import com.zalrobex.sdk.stats.view.utils.setMobility
import com.zalrobex.sdk.stats.view.utils.setScreenStatus
import com.zalrobex.utils.date.WeplanDate
import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

class PingStatAdapter(private val aggregation: Aggregation,
                      private val data: List<SectionItem<WeplanDate, PingStat>>) : SectioningAdapter() {
    /**
     * Whether a section shows a header is decided by the SectionItem itself.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return data[sectionIndex].hasHeader()
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return data[sectionIndex].sectionItems.size
    }

    override fun getNumberOfSections(): Int = data.size

    /**
     * A null header leaves the holder unbound. The cast relies on the holder having come from
     * onCreateHeaderViewHolder.
     */
    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        data[sectionIndex].sectionHeader?.let {
            (viewHolder as DateHeader).bind(it)
        }
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as PingHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    /**
     * The ghost header is an empty View that is full width and wraps its content.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        val v = View(parent.context)
        v.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        return GhostHeaderViewHolder(v)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int) : HeaderViewHolder {
        // The when covers every Aggregation case. Daily gets a day header, while Hourly and any
        // Custom aggregation share the hourly header.
        val v = when (aggregation) {
            Aggregation.Daily -> {
                DateHeader.Daily(parent)
            }
            Aggregation.Hourly,
            is Aggregation.Custom -> {
                DateHeader.Hourly(parent)
            }
        }
        return v
    }

    /**
     * There is only one row type, so itemUserType is ignored.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder = PingHolder(parent)

    /**
     * The layout is inflated with attachToRoot set to false because the RecyclerView attaches the
     * row itself.
     */
    class PingHolder(parent: ViewGroup,
                      view: View = LayoutInflater.from(parent.context).inflate(R.layout.ping_item, parent, false)) :
        SectioningAdapter.ItemViewHolder(view) {
        private val url = view.findViewById<TextView>(R.id.pingUrl)
        private val ip = view.findViewById<TextView>(R.id.pingIp)
        private val date = view.findViewById<TextView>(R.id.pingDate)
        private val connection = view.findViewById<ImageView>(R.id.pingConnection)
        private val coverage = view.findViewById<ImageView>(R.id.pingCoverage)
        private val info = view.findViewById<TextView>(R.id.pingInfo)
        private val call  = view.findViewById<ImageView>(R.id.pingCallStatus)
        private val mobility =  view.findViewById<ImageView>(R.id.pingMobility)
        private val screen =  view.findViewById<ImageView>(R.id.pingScreenStatus)

        // Prints only the time in 24-hour form, for example 14:05, using Joda's default time zone.
        // The day comes from the section header.
        private fun formatAsHour(date: WeplanDate): String  =
            DateTimeFormat.forPattern("HH:mm").print(date.millis)

        // Always keeps two decimals, for example 3.14159 becomes 3.14. The default locale sets the
        // decimal separator.
        private fun Double.rounded(): String {
            return String.format("%.2f", this)
        }

        fun bind(pingStat: PingStat) {
            url.text = pingStat.url
            ip.text = "(${pingStat.ip})"
            date.text = pingStat.date.let {
                formatAsHour(it)
            }
            // These extension helpers pick the icon that matches each status value.
            connection.setConnection(pingStat.connection)
            coverage.setCoverage(pingStat.coverage)
            pingStat.stats.let {
                // Received and transmitted packets are followed by the average latency and jitter.
                // For example, 9 received of 10 sent with a latency of 23.456 and a jitter of 1.2
                // shows "9/10, Latency: 23.46ms, Jitter: 1.20ms".
                info.text = "${it.packetInfo.received}/${it.packetInfo.transmitted}, " +
                        "Latency: ${it.latencyInfo.avg.rounded()}ms, Jitter: ${it.jitter.avg.rounded()}ms"
            }
            mobility.setMobility(pingStat.mobility)
            call.setCallStatus(pingStat.callStatus)
            screen.setScreenStatus(pingStat.screenStatus)
        }
    }
}
