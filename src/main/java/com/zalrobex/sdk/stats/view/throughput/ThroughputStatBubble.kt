/*
 * Draws throughput samples as a bubble chart inside a frame layout that inflates its own layout
 * when constructed. setData takes one entry's time as a reference, groups entries by connection
 * type and turns each group into one coloured, labelled data set. Each bubble sits at its
 * millisecond offset from that reference, at its throughput height, and is sized by its snapshot
 * count. The x-axis formatter reads the same reference at draw time, so its labels turn offsets
 * back into clock times.
 */
package com.zalrobex.sdk.stats.view.throughput

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.github.mikephil.charting.charts.BubbleChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BubbleData
import com.github.mikephil.charting.data.BubbleDataSet
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import org.joda.time.format.DateTimeFormat

class ThroughputStatBubble(context: Context): FrameLayout(context) {

    /**
     * Attaches the inflated layout to this view; it has to exist before bubbleChart is first read,
     * because that lazy lookup searches the inflated children.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater).inflate(R.layout.network_cell_bubble_view, this, true)
    }

    private val bubbleChart: BubbleChart by lazy {
        findViewById<BubbleChart>(R.id.cellBubbleChart).apply {
            this.xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // X values are milliseconds from referenceMillis stored as Float, shown as
                    // hour:minute in the default time zone.
                    return DateTimeFormat.forPattern("HH:mm").print(referenceMillis + value.toLong())
                }
            }
            // Y-axis labels are truncated toward zero, so 3.9 shows as 3.
            val defaultFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return value.toInt().toString()
                }
            }
            this.axisLeft.valueFormatter = defaultFormatter
            this.axisRight.valueFormatter = defaultFormatter
            this.axisRight.isEnabled = false
            this.description.isEnabled = false
        }
    }

    /**
     * setData sets this before entries are built; entries subtract it and the x-axis formatter
     * adds it back, so an entry 90000 ms after the reference gets x = 90000f and a label 1.5
     * minutes later.
     */
    private var referenceMillis: Long = 0L

    @ColorRes
    private fun getColorResourceId(connectionStat: ConnectionStat): Int {
        // Used as an expression, this when must name every ConnectionStat constant, so a new
        // constant needs a colour here; the three mobile-like types share one colour.
        return when(connectionStat) {
            ConnectionStat.WIFI -> R.color.connection_wifi
            ConnectionStat.UNKNOWN -> R.color.connection_unknown
            ConnectionStat.MOBILE,
            ConnectionStat.ROAMING,
            ConnectionStat.TETHERING-> R.color.connection_mobile
        }
    }

    private fun getLabel(connectionStat: ConnectionStat): String {
        return connectionStat.readableName
    }

    private fun getThroughputReadable(value: Float): String {
        return "${value.rounded()} Mb/s"
    }

    private fun Float.rounded(): String {
        // Formats with the default locale, so the decimal separator may be a comma.
        return "%.2f".format(this)
    }

    private fun List<ThroughputEntry>.toBubbleDataSet(connectionStat: ConnectionStat): BubbleDataSet {
        return this.map { it.toBubbleEntry() }
                .let {
                    BubbleDataSet(it, this@ThroughputStatBubble.getLabel(connectionStat)).apply {
                        this.color = ContextCompat.getColor(context, getColorResourceId(connectionStat))
                    }
                }
    }

    private fun ThroughputEntry.toBubbleEntry(): BubbleEntry {
        val icon = this.logo
        return if (icon != null) {
            BubbleEntry((this.date.millis - referenceMillis).toFloat(), this.throughput, this.snapshots.toFloat(), icon)
        } else {
            BubbleEntry((this.date.millis - referenceMillis).toFloat(), this.throughput, this.snapshots.toFloat())
        }
    }

    fun setData(data: List<ThroughputEntry>) {
        // The first entry in list order, not necessarily the earliest, becomes the reference, so
        // earlier entries get negative x values; an empty list leaves 0 and gives a chart with no
        // data sets.
        referenceMillis = data.firstOrNull()?.date?.millis ?: 0L
        // One bubble data set per connection type
        data.groupBy { it.connection }
                .mapValues { entry ->
                    entry.value.toBubbleDataSet(entry.key)
                }
                .values
                .toList()
                .let {
                    bubbleChart.data = BubbleData(it)
                }
    }

}
