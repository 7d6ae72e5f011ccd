/*
 * Shows throughput entries over time as a scatter chart, with one colored series per connection
 * kind and direction. The init block inflates the layout that holds the chart, and the lazy chart
 * property finds and configures it on first use in setData. setData picks a reference time, groups
 * entries by element, drops the unknown group and turns each remaining group into a data set of
 * time offsets against throughput. The reference time is kept in a field because the X-axis
 * formatter adds it back to turn offsets into clock times.
 */
package com.zalrobex.sdk.stats.view.throughput

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import org.joda.time.format.DateTimeFormat

class ThroughputScatterChart(
    context: Context
) : FrameLayout(context) {

    /**
     * Fixes the color, point shape and legend label for each series; the MOBILE entries cover
     * mobile, roaming and tethering connections alike.
     */
    private enum class ThroughputElement(
        @ColorRes val colorResourceId: Int,
        val shape: ScatterChart.ScatterShape,
        val label: String
    ) {
        MOBILE_UPLOAD(R.color.connection_mobile_up, ScatterChart.ScatterShape.CIRCLE, "Mobile Up"),
        MOBILE_DOWNLOAD(R.color.connection_mobile_down, ScatterChart.ScatterShape.CIRCLE, "Mobile Down"),
        WIFI_UPLOAD(R.color.connection_wifi_up, ScatterChart.ScatterShape.CIRCLE, "Wifi Up"),
        WIFI_DOWNLOAD(R.color.connection_wifi_down, ScatterChart.ScatterShape.CIRCLE, "Wifi Down"),
        UNKNOWN(R.color.coverage_limited, ScatterChart.ScatterShape.X, "Unknown")
    }

    /**
     * Epoch millis of the first entry passed to setData, or 0 for an empty list; X values are
     * stored relative to it.
     */
    private var referenceMillis = 0L

    private val chart: ScatterChart by lazy {
        findViewById<ScatterChart>(R.id.cellScatterChart)
            .apply {
                // X values are millis after referenceMillis held as Float and shown as
                // hours:minutes in the default time zone.
                xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    val formatter = DateTimeFormat.forPattern("HH:mm")
                    return formatter.print(referenceMillis + value.toLong())
                }
            }

            // Left-axis labels show throughput truncated toward zero, so 2.9 shows as 2; the right
            // axis shares this formatter but is hidden.
            val formatter =  object : ValueFormatter() {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return value.toInt().toString()
                }
            }

            axisLeft.valueFormatter = formatter
            axisRight.valueFormatter = formatter
            axisRight.isEnabled = false
            description.isEnabled = false
        }
    }

    init {
        val layoutInflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(
            R.layout.network_cell_scatter_view,
            this,
            true
        )
    }


    /**
     * An entry with an unknown connection or an unknown type maps to UNKNOWN, which setData leaves
     * out of the chart.
     */
    private val ThroughputEntry.element: ThroughputElement
        get() = when (connection) {
            ConnectionStat.WIFI -> {
                when (type) {
                    ThroughputType.Unknown -> ThroughputElement.UNKNOWN
                    ThroughputType.Download -> ThroughputElement.WIFI_DOWNLOAD
                    ThroughputType.Upload -> ThroughputElement.WIFI_UPLOAD
                }
            }
            ConnectionStat.MOBILE,
            ConnectionStat.ROAMING,
            ConnectionStat.TETHERING -> {
                when (type) {
                    ThroughputType.Unknown -> ThroughputElement.UNKNOWN
                    ThroughputType.Download -> ThroughputElement.MOBILE_DOWNLOAD
                    ThroughputType.Upload -> ThroughputElement.MOBILE_UPLOAD
                }
            }
            ConnectionStat.UNKNOWN -> ThroughputElement.UNKNOWN
        }

    private fun getThroughputReadable(value: Float): String {
        return "${value.rounded()} Mb/s"
    }

    private fun Float.rounded() : String {
        return "%.2f".format(this)
    }

    private fun List<ThroughputEntry>.toBubbleDataSet(element: ThroughputElement): ScatterDataSet {
        val bubbleDataSet = ScatterDataSet(map { it.toBubbleEntry() }, element.label).apply {
            color = ContextCompat.getColor(context, element.colorResourceId)
            scatterShape = element.shape
            setDrawValues(false)
        }

        return bubbleDataSet
    }

    /**
     * Subtracting referenceMillis keeps X small enough for Float. Epoch millis near 1.7e12 would
     * round to steps of about 131 000 ms, while an offset of 90 000 ms stays exact. Entries
     * earlier than the first one get a negative X.
     */
    private fun ThroughputEntry.toBubbleEntry(): Entry {
        return Entry(
            (date.millis - referenceMillis).toFloat(),
            throughput
        )
    }

    fun setData(
        data: List<ThroughputEntry>
    ) {
        // Uses the first entry rather than the earliest, so the list order decides where X equals
        // 0.
        referenceMillis = data.firstOrNull()?.date?.millis ?: 0L
        val grouped = data.groupBy { it.element }

        val filtered = grouped.filter {
            it.key != ThroughputElement.UNKNOWN
        }

        val associateBy = filtered.mapValues {
            val set = it.value.toBubbleDataSet(it.key)
            set
        }

        // Replaces any previous data; series appear in the order in which their element first
        // occurs in the input.
        chart.data = ScatterData(associateBy.values.toList())
    }

}
