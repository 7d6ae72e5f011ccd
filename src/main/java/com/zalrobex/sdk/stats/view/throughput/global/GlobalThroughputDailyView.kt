/*
 * Loads global throughput records for one interval on a background thread and keeps only those the
 * caller's filter accepts. It groups them into dated sections for a list adapter and also plots
 * them on a scatter chart. getData takes the interval from the global aggregation and buckets each
 * stat by the section aggregation's parsed date. It sorts sections and their items newest first,
 * then, on the UI thread, starts the chart build and passes the sections to the callback. List
 * items carry the foreground app's icon, while chart entries carry an arrow or null-coverage
 * drawable tinted by connection type.
 */
package com.zalrobex.sdk.stats.view.throughput.global

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.GlobalThroughputStatRepository
import com.zalrobex.sdk.stats.domain.throughput.ThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.throughput.ThroughputEntry
import com.zalrobex.sdk.stats.view.throughput.ThroughputScatterChart
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import java.util.concurrent.Future

class GlobalThroughputDailyView(
    context: Context,
    private val getCurrentFilter: (ThroughputStat) -> Boolean
) : DailySummaryView<SectionItem<WeplanDate, GlobalThroughputViewStat>, GlobalThroughputAdapter>(context) {

    private val packageManager: PackageManager by lazy { context.packageManager }
    private val repository: GlobalThroughputStatRepository<GlobalThroughputStat> by lazy { context.getRepositoryStatsProvider().globalThroughputStatRepository }

    override fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        callback: (List<SectionItem<WeplanDate, GlobalThroughputViewStat>>) -> Unit
    ) {
        // The repository read, filtering and grouping all run off the main thread; only the chart
        // start and the callback are posted back to the UI thread.
        doAsync {
            val interval = aggregationGlobal.getInterval(date)
            val globalList = repository.getData(
                dateStart = interval.startDateTime,
                dateEnd = interval.endDateTime
            ).filter { stat ->
                getCurrentFilter(stat)
            }

            // Stats are keyed by the start of their section bucket. With a daily section
            // aggregation, records at 09:00 and 17:00 on the same day map to the same millis and
            // form one section, listed 17:00 then 09:00. Sections are then ordered by header,
            // latest first.
            val sections = globalList.groupBy { aggregationSection.parseDate(it.date).millis }
                .mapTo(arrayListOf()) { SectionGlobalThroughput(WeplanDate(it.key), it.value.map(::toView).sortedByDescending { view -> view.date.millis }) }
                .sortedByDescending { it.sectionHeader.millis }

            uiThread {
                // initGraph runs its own background task, so the callback below does not wait for
                // the chart to be built.
                initGraph(globalList)
                callback(sections)
            }
        }
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, GlobalThroughputViewStat>>) =
        GlobalThroughputAdapter(aggregationSection, dataList)

    /**
     * The throughput type picks the drawable, and the connection picks its tint. Tinting only
     * happens on API 21 and above, so older devices get the untinted drawable. The result is null
     * if the resource cannot be loaded.
     */
    private fun getLogoChart(stat: GlobalThroughputStat): Drawable? {
        val icon = when (stat.type) {
            ThroughputType.Download -> R.drawable.ic_arrow_drop_down
            ThroughputType.Upload -> R.drawable.ic_arrow_drop_up
            ThroughputType.Unknown -> R.drawable.ic_coverage_null
        }

        return ContextCompat.getDrawable(context, icon)?.also { drawable ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTint(
                    ContextCompat.getColor(context, getColorBy(stat.connection))
                )
            }
        }
    }

    /**
     * Roaming and tethering reuse the mobile colour, and any other connection value falls back to
     * the unknown colour.
     */
    private fun getColorBy(connectionStat: ConnectionStat): Int {
        return when (connectionStat) {
            ConnectionStat.MOBILE -> R.color.connection_mobile
            ConnectionStat.WIFI -> R.color.connection_wifi
            ConnectionStat.ROAMING -> R.color.connection_mobile
            ConnectionStat.TETHERING -> R.color.connection_mobile
            else -> R.color.connection_unknown
        }
    }


    /**
     * Every GlobalThroughputStat member is forwarded to the wrapped stat by delegation; the only
     * added member is the icon.
     */
    private class GlobalThroughput(
        private val logo: Drawable?,
        appThroughput: GlobalThroughputStat
    ) : GlobalThroughputViewStat, GlobalThroughputStat by appThroughput {
        override val icon: Drawable?
            get() = logo
    }

    /**
     * Any exception from the package manager, such as a package that is not installed, yields
     * null, so the list item simply has no icon.
     */
    private fun getAppIcon(packageName: String) : Drawable? {
        return try {
            packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            null
        }
    }

    private fun toView(globalThroughputStat: GlobalThroughputStat): GlobalThroughputViewStat {
        return GlobalThroughput(
            getAppIcon(globalThroughputStat.foregroundPackageName),
            globalThroughputStat
        )
    }

    /**
     * Entries are mapped on a background thread, and the chart is created and appended to
     * topContainer on the UI thread. getData ignores the returned Future.
     */
    private fun initGraph(originalList: List<GlobalThroughputStat>): Future<Unit> {
        return doAsync {
            val entryList = originalList.map { it.toThroughputEntry() }

            uiThread {
                val chart = ThroughputScatterChart(context)
                chart.setData(entryList)
                topContainer.addView(chart)
            }
        }
    }

    /**
     * The default argument resolves the tinted logo once per entry. The getters read the stat on
     * each access, converting the snapshot count to Long and throughput to Float.
     */
    private fun GlobalThroughputStat.toThroughputEntry(icon: Drawable? = getLogoChart(this)): ThroughputEntry {
        return object : ThroughputEntry {
            override val connection: ConnectionStat
                get() = this@toThroughputEntry.connection
            override val consumption: DataConsumption
                get() = this@toThroughputEntry.dataConsumption
            override val date: WeplanDate
                get() = this@toThroughputEntry.date
            override val logo: Drawable?
                get() = icon
            override val snapshots: Long
                get() = sessionStats.snapshotCount.toLong()
            override val throughput: Float
                get() = this@toThroughputEntry.throughput.toFloat()
            override val type: ThroughputType
                get() = this@toThroughputEntry.type
        }
    }

    /**
     * Pairs a section header date with its already-sorted items for the adapter.
     */
    private class SectionGlobalThroughput(
        private val date: WeplanDate,
        private val data: List<GlobalThroughputViewStat>
    ) : SectionItem<WeplanDate, GlobalThroughputViewStat> {
        override val sectionItems: List<GlobalThroughputViewStat>
            get() = data
        override val sectionHeader: WeplanDate
            get() = date
    }
}
