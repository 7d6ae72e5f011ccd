/*
 * A custom view inflates a layout that holds a candlestick chart and plots ping statistics on it.
 * setData groups the records by connection type, builds one colored candle data set per group and
 * redraws. Each candle sits at its minute of day divided by multiplier, and the x formatter turns
 * that back into hours and minutes. The chart is found lazily, on first use, after init has
 * inflated the layout.
 */
package com.zalrobex.sdk.stats.view.ping

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.formatter.ValueFormatter

class PingStatCandleChart(context: Context): FrameLayout(context) {

    // Minutes covered by one x-axis unit
    private val multiplier: Int = 60 / 4

    private val chart: CandleStickChart by lazy {
        findViewById<CandleStickChart>(R.id.candleChart).apply {
            val xAxisFormatter = object: ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The value is truncated before scaling, so 37.6 and 37 both give 555 minutes,
                    // shown as "09:15".
                    val time = (value.toInt() * multiplier) / 60
                    val timeStr = if (time < 10) {
                        "0$time"
                    } else {
                        time.toString()
                    }

                    val minutes = (value.toInt() * multiplier) % 60
                    val minutesStr = if (minutes < 10) {
                        "0$minutes"
                    } else {
                        minutes.toString()
                    }

                    return "$timeStr:$minutesStr"
                }
            }
            xAxis.valueFormatter = xAxisFormatter
            val yAxisFormatter = object: ValueFormatter() {
                // Truncates rather than rounds, so 39.9 is shown as 39.
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return value.toInt().toString()
                }
            }
            axisLeft.valueFormatter = yAxisFormatter
            axisRight.valueFormatter = yAxisFormatter
            // The right axis gets the formatter but stays hidden, so only the left axis shows
            // labels.
            axisRight.isEnabled = false
            description.isEnabled = false
            legend.isEnabled = false
        }
    }

    enum class Stat {
        LATENCY,
        JITTER
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.candle_chart_view, this, true)
    }

    fun setData(pingStatsList: List<PingStat>, stat: Stat = Stat.LATENCY) {
        // Each connection type becomes one data set, which takes its label and color from the
        // matching PingElement.
        val dataSets = pingStatsList
            .groupBy { it.connection }
            .filter { it.value.isNotEmpty() }
            .map { toCandleDataSet(it.value, it.key.toElement(), stat) }
        // Replaces any earlier data sets, and invalidate makes the chart redraw with the new data.
        chart.data = CandleData(dataSets)
        chart.invalidate()
    }

    private fun toCandleDataSet(pingStats: List<PingStat>, pingElement: PingElement, stat: Stat): CandleDataSet {
        val dataEntries = pingStats.map {
            when (stat) {
                Stat.LATENCY -> it.toCandleLatencyEntry()
                Stat.JITTER -> it.toCandleJitterEntry()
            }
        }
        return CandleDataSet(dataEntries, pingElement.label).apply {
            // Shadow and base color come from the connection type, while the candle bodies use the
            // increasing and decreasing colors below.
            color = ContextCompat.getColor(context, pingElement.colorResourceId)
            shadowColor = ContextCompat.getColor(context, pingElement.colorResourceId)
            shadowWidth = 1f
            increasingPaintStyle = Paint.Style.FILL
            increasingColor = ContextCompat.getColor(context, R.color.coverage_4g)
            decreasingPaintStyle = Paint.Style.FILL
            decreasingColor = ContextCompat.getColor(context, R.color.coverage_2g)
            neutralColor = Color.CYAN
            showCandleBar = true
            setDrawValues(false)
        }
    }

    private fun ConnectionStat.toElement(): PingElement {
        return when (this) {
            ConnectionStat.WIFI -> PingElement.WIFI
            ConnectionStat.MOBILE -> PingElement.MOBILE
            else -> PingElement.UNKNOWN
        }
    }

    private fun PingStat.toCandleLatencyEntry(): CandleEntry {
        // Shadow runs from max down to min, and the body spans avg ± 1. Open (avg+1) is above
        // close (avg−1), so every candle counts as decreasing. For example, avg 40 at 09:15
        // (minute 555) gives x 37 and a body from 39 to 41.
        return CandleEntry(
            date.toLocalDate().minuteOfDay().toFloat() / multiplier,
            stats.latencyInfo.max.toFloat(),
            stats.latencyInfo.min.toFloat(),
            stats.latencyInfo.avg.toFloat() + 1,
            stats.latencyInfo.avg.toFloat() - 1
        )
    }

    private fun PingStat.toCandleJitterEntry(): CandleEntry {
        // Same layout as the latency entry, built from the jitter max, min and average.
        return CandleEntry(
            date.toLocalDate().minuteOfDay().toFloat() / multiplier,
            stats.jitter.max.toFloat(),
            stats.jitter.min.toFloat(),
            stats.jitter.avg.toFloat() + 1,
            stats.jitter.avg.toFloat() - 1
        )
    }

    private enum class PingElement(val colorResourceId: Int, val label: String) {
        MOBILE(R.color.connection_mobile, "Mobile"),
        WIFI(R.color.connection_wifi, "Wifi"),
        UNKNOWN(R.color.connection_unknown, "Unknown")
    }
}
