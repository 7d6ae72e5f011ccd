/*
 * Feeds sectioned indoor stats to a sticky-header SectioningAdapter. Each SectionItem becomes one
 * section, with a date header whose layout follows the aggregation and one row per IndoorStat. A
 * row shows the stat's time and its status icons. Counts and binds index straight into data, so
 * the library's section and item indexes stay within the sizes reported here.
 */
package com.zalrobex.sdk.stats.view.indoor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DateHeader
import com.zalrobex.sdk.stats.view.utils.setConnection
import com.zalrobex.sdk.stats.view.utils.setCoverage
import com.zalrobex.sdk.stats.view.utils.setLocation
import com.zalrobex.sdk.stats.view.utils.setMobility
import com.zalrobex.sdk.stats.view.utils.setRingerMode
import com.zalrobex.sdk.stats.view.utils.setScreenStatus
import com.zalrobex.utils.date.WeplanDate

import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

class IndoorStatAdapter(private val aggregation: Aggregation,
                        private val data: List<SectionItem<WeplanDate, IndoorStat>>) : SectioningAdapter() {

    /**
     * Whether a section shows a header is left to the item's own hasHeader.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean = data[sectionIndex].hasHeader()

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int = data[sectionIndex].sectionItems.size

    override fun getNumberOfSections(): Int = data.size

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
        // A null sectionHeader leaves the header view unbound. The cast holds because
        // onCreateHeaderViewHolder only returns DateHeader subclasses.
        data[sectionIndex].sectionHeader?.run { (viewHolder as DateHeader).bind(this) }
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        (viewHolder as IndoorStatHolder).bind(data[sectionIndex].sectionItems[itemIndex])
    }

    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup): GhostHeaderViewHolder {
        // The ghost header is an empty plain View that fills the parent's width and wraps its
        // height.
        return GhostHeaderViewHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
        // Daily gets the daily header, and Hourly and any Custom get the hourly one. With no else
        // branch this when must stay exhaustive, so a new Aggregation subtype has to be handled
        // here.
        return when(aggregation){
            Aggregation.Daily-> DateHeader.Daily(parent)
            Aggregation.Hourly, is Aggregation.Custom -> DateHeader.Hourly(parent)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder = IndoorStatHolder(parent)

    class IndoorStatHolder(parent: ViewGroup,
                           view: View = LayoutInflater.from(parent.context).inflate(R.layout.indoor_item, parent, false)) : ItemViewHolder(view) {

        private val date: TextView = view.findViewById(R.id.indoorDate)
        private val connection: ImageView = view.findViewById(R.id.indoorConnection)
        private val coverage: ImageView = view.findViewById(R.id.indoorCoverage)
        private val mobility: ImageView = view.findViewById(R.id.indoorMobility)
        private val location: ImageView = view.findViewById(R.id.indoorLocation)
        private val screen: ImageView = view.findViewById(R.id.indoorScreen)
        private val ringer: ImageView = view.findViewById(R.id.indoorRinger)

        // Prints the time in the 24-hour HH:mm pattern in Joda's default time zone, for example
        // 14:05, and builds the formatter on each call.
        private fun WeplanDate.formatAsHour(): String {
            val formatter = DateTimeFormat.forPattern("HH:mm")
            return formatter.print(millis)
        }

        // Every view is set on each bind so a recycled row keeps nothing from its previous stat.
        // The location icon only learns whether a locationStat is present.
        fun bind(indoorStat: IndoorStat) {
            date.text = indoorStat.date.formatAsHour()
            connection.setConnection(indoorStat.connection)
            coverage.setCoverage(indoorStat.coverage)
            mobility.setMobility(indoorStat.mobility)
            location.setLocation(indoorStat.locationStat != null)
            screen.setScreenStatus(indoorStat.screenStat)
            ringer.setRingerMode(indoorStat.ringerModeStat)
        }
    }

}
