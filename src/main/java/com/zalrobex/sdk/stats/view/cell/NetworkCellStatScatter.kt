/*
 * Shows network cell statistics as a scatter chart, with one data set per cell type. setData takes
 * the first record's timestamp as referenceMillis and turns each record with coverage on into a
 * point. Each point's x is a millisecond offset from that timestamp, and its y comes from
 * currentFilter. The lazily configured chart receives these sets, and its x-axis formatter reads
 * referenceMillis back to print clock times.
 */
package com.zalrobex.sdk.stats.view.cell

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.utils.logger.Logger
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import org.joda.time.format.DateTimeFormat
import java.util.Locale

class NetworkCellStatScatter(context: Context) : FrameLayout(context) {

    /**
     * Epoch millis of the first record given to setData, or 0 for an empty list. Both the point
     * builder and the x-axis formatter use it.
     */
    private var referenceMillis = 0L

    /**
     * Looked up and configured on first access, which happens in setData, after init has inflated
     * the layout that holds cellScatterChart.
     */
    private val scatterChart: ScatterChart by lazy {
        val chart = findViewById<ScatterChart>(R.id.cellScatterChart)
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // X values are milliseconds after referenceMillis held as Float and shown as hours
                // and minutes.
                val fmt = DateTimeFormat.forPattern("HH:mm")
                Logger.Log.info("Date of $value = ${fmt.print(referenceMillis + value.toLong())}")
                return fmt.print(referenceMillis + value.toLong())
            }
        }

        // Drops the fraction of y values by Int truncation, so 42.9 shows as 42 and -87.6 as -87.
        val yValueFormatter = object: ValueFormatter() {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return value.toInt().toString()
            }
        }

        chart.axisLeft.valueFormatter = yValueFormatter
        chart.axisRight.valueFormatter = yValueFormatter

        // The right axis gets the formatter but is then hidden, so only the left axis shows
        // labels.
        chart.axisRight.isEnabled = false
        chart.description.isEnabled = false
        chart
    }

    /**
     * Picks the y value from each signal. It is applied while setData builds entries, so a change
     * shows only after the next setData call. The default puts every point at 0.
     */
    var currentFilter: ((CellSignalStat) -> Int) = { 0 }

    init {
        val ll = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        ll.inflate(R.layout.network_cell_scatter_view, this, true)
    }

    /**
     * WCDMA is labelled UMTS. Every other type uses its readable name in upper case.
     */
    private fun getLabel(cellType: CellTypeStat): String {
        return when (cellType) {
            CellTypeStat.WCDMA -> "UMTS"
            else -> cellType.readableName.uppercase(Locale.getDefault())
        }
    }

    /**
     * Resolves the per-type color resource to a color int through the view context.
     */
    private fun getScatterColorResourceId(cellType: CellTypeStat): Int {
        return when (cellType) {
            CellTypeStat.UNKNOWN -> R.color.coverage_signal_unknown
            CellTypeStat.CDMA -> R.color.coverage_signal_2g
            CellTypeStat.GSM -> R.color.coverage_signal_2g
            CellTypeStat.WCDMA -> R.color.coverage_signal_3g
            CellTypeStat.LTE -> R.color.coverage_signal_4g
            CellTypeStat.NR -> R.color.coverage_signal_5g
        }.run { ContextCompat.getColor(context, this) }
    }

    /**
     * CDMA and GSM share both shape and color here, so on the chart they differ only by legend
     * label.
     */
    private fun getScatterShape(cellType: CellTypeStat): ScatterChart.ScatterShape {
        return when(cellType) {
            CellTypeStat.UNKNOWN -> ScatterChart.ScatterShape.X
            CellTypeStat.CDMA -> ScatterChart.ScatterShape.CIRCLE
            CellTypeStat.GSM -> ScatterChart.ScatterShape.CIRCLE
            CellTypeStat.WCDMA -> ScatterChart.ScatterShape.TRIANGLE
            CellTypeStat.LTE -> ScatterChart.ScatterShape.SQUARE
            CellTypeStat.NR -> ScatterChart.ScatterShape.CHEVRON_UP
        }
    }

    /**
     * Set currentFilter before calling this. Each call replaces all the data the chart shows.
     */
    fun setData(data: List<NetworkCellStat>) {
        // Example: with the first record at 1,000,000 ms and a later date resolving to 4,600,000
        // ms, that point's x is 3,600,000, labelled as the clock time one hour after the first
        // record.
        referenceMillis = data.firstOrNull()?.date?.millis ?: 0L

        // Records with coverage off are dropped before grouping, so a type with no covered records
        // gets no data set and no legend entry.
        data.filter {
            it.networkStat.coverage.isOn
        }.groupBy {
            it.cellStat.type
        }.mapValues {
            it.value.map { networkCellStat ->
                Entry(
                    (networkCellStat.date.toLocalDate().millis - referenceMillis).toFloat(),
                    currentFilter(networkCellStat.cellStat.signal).toFloat()
                )
            }
        }.map {
            if (it.value.isNotEmpty()) {
                ScatterDataSet(it.value, getLabel(it.key)).apply {
                    scatterShape = getScatterShape(it.key)
                    color = getScatterColorResourceId(it.key)
                }
            } else null
        }.filterNotNull().toList()
            .run { ScatterData(this) }
            .also { data ->
                scatterChart.data = data
            }

    }

}
