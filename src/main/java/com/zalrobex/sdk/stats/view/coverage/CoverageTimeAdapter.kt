/*
 * Adapts coverage-time statistics grouped by date into a sectioned list for the sticky-headers
 * library's SectioningAdapter. Each section of data becomes one header and a run of items. The
 * header shows the section's time and a stacked summary of all its items, and each item row shows
 * one coverage type with its duration and call status. The adapter reads data and aggregation only
 * through the index-based callbacks, so section and item indexes map directly onto data.
 */
package com.zalrobex.sdk.stats.view.coverage

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.HorizontalStackedCoverageView
import com.zalrobex.sdk.stats.view.utils.setCallStatus
import com.zalrobex.utils.date.WeplanDate

import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

/**
 * data is indexed directly by section and item index in every callback, so its size and contents
 * must not change while the list is shown.
 */
class CoverageTimeAdapter(private val aggregation: Aggregation,
                          private val data: List<SectionItem<WeplanDate, CoverageTimeStat>>) :
        SectioningAdapter() {

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        return CoverageHeaderHolder(parent)
    }

    /**
     * Builds the placeholder in code rather than inflating a layout: an empty View, full width
     * with wrapped height, with no content of its own.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        val ghostHeader = View(parent.context)
        ghostHeader.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GhostHeaderViewHolder(ghostHeader)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder {
        return CoverageHolder(parent)
    }

    override fun getNumberOfSections(): Int {
        return data.size
    }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return data[sectionIndex].hasHeader()
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        return data[sectionIndex].sectionItems.size
    }

    /**
     * The !! assumes the library binds a header only for sections where doesSectionHaveHeader
     * returned true; a section that reports a header but holds a null sectionHeader throws here.
     */
    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        val kpiEntry = data[sectionIndex]
        (viewHolder as CoverageHeaderHolder).bind(aggregation, kpiEntry.sectionHeader!!, kpiEntry.sectionItems)
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        val kpiStat = data[sectionIndex].sectionItems[itemIndex]
        (viewHolder as CoverageHolder).bind(kpiStat)
    }

    /**
     * The default parameter inflates the layout from parent, so callers normally pass only parent.
     */
    class CoverageHeaderHolder(parent: ViewGroup,
                               view: View = LayoutInflater.from(parent.context).inflate(R.layout.coverage_header_item, parent, false)) :
            HeaderViewHolder(view) {

        private val date = view.findViewById<TextView>(R.id.coverageTime)
        private val summary = view.findViewById<HorizontalStackedCoverageView>(R.id.coverageSummary)

        /**
         * The whole section's item list goes to the summary view, so the header shows the
         * section's combined breakdown rather than any single row.
         */
        fun bind(aggregation: Aggregation, date: WeplanDate, data: List<CoverageTimeStat>) {
            this.date.text = date.formatAsHour()
            summary.setRawData(aggregation, data)
        }

        /**
         * Prints the instant in millis as a 24-hour clock in Joda's default time zone, for example
         * 14:05 for five past two in the afternoon.
         */
        private fun WeplanDate.formatAsHour(): String {
            return DateTimeFormat.forPattern("HH:mm").print(millis)
        }
    }

    class CoverageHolder(parent: ViewGroup,
                         view: View =
                                 LayoutInflater.from(parent.context)
                                         .inflate(R.layout.coverage_item, parent, false)) : ItemViewHolder(view) {

        private val logo = view.findViewById<ImageView>(R.id.coverageIcon)
        private val callState = view.findViewById<ImageView>(R.id.callStateIcon)
        private val value = view.findViewById<TextView>(R.id.coverageValue)

        /**
         * The row text joins the coverage's readable name and its duration with a colon.
         */
        fun bind(coverageStat: CoverageTimeStat) {
            value.text = "${coverageStat.coverageDetailed.readableName}: ${coverageStat.duration.toComplexReadableTime()}"

            // imageTintList only exists from API 21 (Lollipop). On older devices the icon is
            // hidden rather than shown without its coverage color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The when is used as an expression with no else branch, so every CoverageDetailed
                // value must be listed and a new value will not compile until it gets a color
                // here.
                val color = when (coverageStat.coverageDetailed) {
                    CoverageDetailed.Unknown -> R.color.coverage_unknown
                    CoverageDetailed.Off -> R.color.coverage_off
                    CoverageDetailed.Limited -> R.color.coverage_limited
                    CoverageDetailed.SimUnavailable -> R.color.coverage_sim
                    CoverageDetailed.Null -> R.color.coverage_null
                    CoverageDetailed.Coverage2G -> R.color.coverage_2g
                    CoverageDetailed.Coverage3G -> R.color.coverage_3g
                    CoverageDetailed.Coverage4G -> R.color.coverage_4g
                    CoverageDetailed.Coverage5GRestricted -> R.color.coverage_5g_restricted
                    CoverageDetailed.Coverage5GAvailable -> R.color.coverage_5g_available
                    CoverageDetailed.Coverage5GConnected -> R.color.coverage_5g_connected
                }
                logo.imageTintList = ContextCompat.getColorStateList(itemView.context, color)
            } else {
                logo.visibility = View.GONE
            }

            callState.setCallStatus(coverageStat.callStatus)
        }
    }
}
