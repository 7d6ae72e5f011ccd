/*
 * Shows a daily summary of throughput per app. getData loads the stats for the global
 * aggregation's interval on a background thread, keeps those that pass the caller's filter and
 * groups them into date sections. Then, on the UI thread, it starts building a scatter chart and
 * passes the sections to the callback. List items carry the app icon. Chart entries carry a 60x60
 * logo, which falls back to a tinted dot.
 */
package com.zalrobex.sdk.stats.view.throughput.app

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.AppThroughputStatRepository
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
import com.zalrobex.utils.date.WeplanInterval

internal open class AppThroughputDailyView(context: Context, private val getCurrentFilter: (ThroughputStat) -> Boolean) : DailySummaryView<SectionItem<WeplanDate, AppThroughputViewStat>, AppThroughputAdapter>(context) {

    private val packageManager: PackageManager by lazy { context.packageManager }
    /**
     * Open so that subclasses can supply another repository; it is resolved on the first getData
     * call.
     */
    protected open val repository: AppThroughputStatRepository<AppThroughputStat> by lazy { context.getRepositoryStatsProvider().appThroughputStatRepository }

    /**
     * Obtiene el icono de la aplicación a partir del package name
     * Si no lo encuentra devuelve null
     */
    private fun getAppIcon(packageName: String): Drawable? {
        // Catches every exception, not only a package that is missing.
        return try {
            packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            null
        }
    }

    private fun getLogoChart(packageName: String): Drawable? {

        val defaultColor = R.color.coverage_4g

        // The fallback dot is tinted only on API 21 and above; on older versions it keeps its own
        // color.
        val iconChart = getAppIcon(packageName) ?: ContextCompat.getDrawable(context, R.drawable.ic_round_fiber_manual_record)?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTint(ContextCompat.getColor(context, defaultColor))
            }
        }

        val finalDrawable = if (iconChart != null) {
            // Scaled to a fixed 60x60 pixels whatever the screen density, with filtering on.
            val bitmap = Bitmap.createScaledBitmap(
                    iconChart.toBitmap(),
                    60,
                    60,
                    true)
            BitmapDrawable(resources, bitmap)
        } else null

        return finalDrawable
    }

    /**
     * The entries are mapped off the main thread because each one loads and scales a bitmap; the
     * chart is created and attached on the UI thread, where views must be touched.
     */
    internal fun initGraph(dataList: List<AppThroughputStat>) = doAsync{

        val throughputEntryList : List<ThroughputEntry> = dataList.map { toThroughputEntry(it) }

        uiThread {
            val newChart = ThroughputScatterChart(context).apply {
                setData(throughputEntryList)
            }

            topContainer.addView(newChart)
        }
    }

    private fun Drawable.toBitmap(): Bitmap {
        if (this is BitmapDrawable) {
            return bitmap
        }

        // A zero or negative intrinsic size, such as the -1 a color drawable reports, becomes 1
        // pixel, so createBitmap gets a valid size.
        val bitmap = Bitmap.createBitmap(intrinsicWidth.takeIf { it > 0 } ?: 1, intrinsicHeight.takeIf { it > 0 } ?: 1, Bitmap.Config.ARGB_8888)
        with(Canvas(bitmap)) {
            // Inside with, width and height are the canvas's, while setBounds and draw resolve to
            // the drawable, which draws onto the canvas.
            setBounds(0, 0, width, height)
            draw(this)
        }

        return bitmap
    }

    /**
     * The default argument runs getLogoChart for each entry, so the logo is fixed when the entry
     * is built; the other properties read the stat on each access.
     */
    private fun toThroughputEntry(stat: AppThroughputStat, icon: Drawable? = getLogoChart(stat.packageName)): ThroughputEntry = object : ThroughputEntry {
        override val logo: Drawable? = icon
        override val consumption: DataConsumption get() = stat.dataConsumption
        override val throughput: Float get() = stat.throughput.toFloat()
        override val date: WeplanDate get() = stat.date
        override val connection: ConnectionStat get() = stat.connection
        override val type: ThroughputType get() = stat.type
        override val snapshots: Long get() = stat.sessionStats.snapshotCount.toLong()
    }

    internal fun toView(stat: AppThroughputStat): AppThroughputViewStat {
        return AppThroughput(getAppIcon(stat.packageName), stat)
    }

    override fun getData(aggregationGlobal: Aggregation, aggregationSection: Aggregation, date: WeplanDate, callback: (List<SectionItem<WeplanDate, AppThroughputViewStat>>) -> Unit) {
        doAsync {
            val interval: WeplanInterval = aggregationGlobal.getInterval(date)

            val data: List<AppThroughputStat> = repository.getData(interval.startDateTime, interval.endDateTime).filter {
                getCurrentFilter(it)
            }

            // The key is the millis of the date cut to the section aggregation, so stats in the
            // same section period share one group; sections and their items are both sorted newest
            // first.
            val sectionData = data.groupBy { aggregationSection.parseDate(it.date).millis }.map {
                val sectionItems = it.value.map { toView(it) }.sortedByDescending { it.date.millis }
                SectionAppThroughput(WeplanDate(it.key), sectionItems)
            }.sortedByDescending { it.sectionHeader.millis }

            uiThread {

                // initGraph starts its own background job, so the chart may appear after the
                // callback has received the sections.
                initGraph(data)
                callback(sectionData)
            }
        }
    }

    override fun getAdapter(aggregationSection: Aggregation, dataList: List<SectionItem<WeplanDate, AppThroughputViewStat>>): AppThroughputAdapter {
        return AppThroughputAdapter(aggregationSection, dataList)
    }

    /**
     * Delegation forwards every AppThroughputStat member to the wrapped stat; only the icon is
     * added.
     */
    private class AppThroughput(override val icon: Drawable?, appThroughput: AppThroughputStat) : AppThroughputViewStat, AppThroughputStat by appThroughput

    private class SectionAppThroughput(override val sectionHeader: WeplanDate, override val sectionItems: List<AppThroughputViewStat>) : SectionItem<WeplanDate, AppThroughputViewStat>

}
