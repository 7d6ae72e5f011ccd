/*
 * Feeds sectioned call statistics into a sticky-header SectioningAdapter list. Each SectionItem
 * becomes one section whose header date is drawn by a DateHeader variant chosen from the
 * aggregation. Each CallStat in a section is drawn by CallHolder, which inflates the call_item row
 * and fills its text and icon views. The adapter only reads the data list by section and item
 * index.
 */
package com.zalrobex.sdk.stats.view.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setCallType
import com.zalrobex.sdk.stats.view.utils.setConnection
import com.zalrobex.sdk.stats.view.utils.setCoverage
import com.zalrobex.sdk.stats.view.utils.setCsfb
import com.zalrobex.sdk.stats.view.utils.setMobility
import com.zalrobex.utils.date.WeplanDate
import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

class CallStatAdapter(
    private val aggregation: Aggregation,
    private val data: List<SectionItem<WeplanDate, CallStat>>
) :
    SectioningAdapter() {

    /**
     * Whether a section shows a header is decided by its SectionItem's hasHeader.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean = data[sectionIndex].hasHeader()

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int = data[sectionIndex].sectionItems.size

    override fun getNumberOfSections(): Int = data.size

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        // A null section header leaves the header holder unbound. The cast relies on
        // onCreateHeaderViewHolder, which only returns DateHeader variants.
        data[sectionIndex].sectionHeader?.let {
            (viewHolder as DateHeader).bind(it)
        }
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as CallHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    /**
     * The ghost header is a blank view that is full width with wrap_content height.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        val layout = View(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GhostHeaderViewHolder(layout)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        // Daily aggregation gets the daily header, while Hourly and every Custom aggregation share
        // the hourly header.
        return when(aggregation) {
            Aggregation.Daily -> DateHeader.Daily(parent)
            Aggregation.Hourly, is Aggregation.Custom -> DateHeader.Hourly(parent)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder {
        return CallHolder(parent)
    }

    /**
     * By default the row is inflated from call_item without attaching it to the parent, so the
     * list attaches it itself.
     */
    class CallHolder(parent: ViewGroup,
                 view: View = LayoutInflater.from(parent.context).inflate(R.layout.call_item, parent, false))
        : ItemViewHolder(view) {

        /**
         * The child views are looked up once per holder, so each bind only assigns values.
         */
        private val date = view.findViewById<TextView>(R.id.callDate)
        private val duration = view.findViewById<TextView>(R.id.callDuration)
        private val offhook = view.findViewById<TextView>(R.id.callOffhook)
        private val connection = view.findViewById<ImageView>(R.id.callConnection)
        private val coverage = view.findViewById<ImageView>(R.id.callCoverage)
        private val csfb = view.findViewById<ImageView>(R.id.callCsfb)
        private val mobility = view.findViewById<ImageView>(R.id.callMobility)
        private val type = view.findViewById<ImageView>(R.id.callType)

        /**
         * Prints the date's millis as 24-hour hours and minutes, e.g. 14:05, in the formatter's
         * default time zone.
         */
        private fun WeplanDate.formatAsHour(): String
                = DateTimeFormat.forPattern("HH:mm").print(millis)

        private fun Double.rounded(): String
                = String.format("%.2f", this)

        /**
         * Each row shows the call's time of day and its total and offhook durations as readable
         * text. Connection, coverage, CSFB, mobility and call type are shown through the view
         * helper extensions.
         */
        fun bind(callStat: CallStat) {
            this.date.text = callStat.date.formatAsHour()
            this.duration.text = callStat.totalDuration.toComplexReadableTime()
            this.offhook.text = callStat.offhookTime.toComplexReadableTime()
            this.connection.setConnection(callStat.connection)
            this.coverage.setCoverage(callStat.coverage)
            this.csfb.setCsfb(callStat.hasCsfb())
            this.mobility.setMobility(callStat.mobility)
            this.type.setCallType(callStat.type)
        }
    }
}
