/*
 * Draws network cell statistics as a bubble chart, with one coloured data set per cell type. The x
 * axis is the hour of day, the y axis is a signal value chosen by the current filter, and bubble
 * size is the number of stats sharing both. The layout is inflated at construction. The chart is
 * looked up and its axes configured lazily, on the first setData call. setCurrentFilter should run
 * before setData, because both grouping and y values use the filter at that moment.
 */
package com.zalrobex.sdk.stats.view.cell

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.github.mikephil.charting.charts.BubbleChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BubbleData
import com.github.mikephil.charting.data.BubbleDataSet
import com.github.mikephil.charting.data.BubbleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.util.Locale

class NetworkCellStatBubble @JvmOverloads constructor(context: Context) : FrameLayout(context) {

    /**
     * The default maps every signal to 0, so until a filter is set, each hour collapses into a
     * single bubble per cell type.
     */
    private var currentFilter: (CellSignalStat) -> Int = { 0 }

    /**
     * The lookup only works after init has inflated the layout into this view.
     */
    private val bubbleChart by lazy {
        findViewById<BubbleChart>(R.id.cellBubbleChart).apply {
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Pads single-digit hours, so 7 shows as "07:00" and 13 as "13:00".
                    return if (value < 10f) "0${value.toInt()}:00" else "${value.toInt()}:00"
                }
            }
            val yFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    return value.toInt().toString()
                }
            }
            axisLeft.valueFormatter = yFormatter
            axisRight.valueFormatter = yFormatter
            // The right axis gets the formatter but stays hidden, leaving only the left y axis
            // visible.
            axisRight.isEnabled = false
            description.isEnabled = false
        }
    }

    private val unknownCellDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_coverage_null)
    }
    private val lteCellDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_coverage_4g)
    }
    private val nrCellDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_coverage_5g)
    }
    private val wcdmaCellDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_coverage_3g)
    }
    private val gsmCellDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_coverage_2g)
    }
    /**
     * CDMA reuses the 2G icon, the same as GSM.
     */
    private val cdmaCellDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_coverage_2g)
    }

    private val intValueFormatter = object : IValueFormatter {
        override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String {
            return value.toInt().toString()
        }
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.network_cell_bubble_view, this, true)
    }

    private fun getBubbleDrawable(cellTypeStat: CellTypeStat): Drawable? {
        return when (cellTypeStat) {
            CellTypeStat.UNKNOWN -> unknownCellDrawable
            CellTypeStat.CDMA -> cdmaCellDrawable
            CellTypeStat.GSM -> gsmCellDrawable
            CellTypeStat.WCDMA -> wcdmaCellDrawable
            CellTypeStat.LTE -> lteCellDrawable
            CellTypeStat.NR -> nrCellDrawable
        }
    }

    // Groups stats by hour of day and the value chosen by the current filter
    private fun getKey(networkCellStat: NetworkCellStat): String {
        // A stat at hour 9 whose filter returns -85 gets key "9--85". All stats with the same hour
        // and value land in one bubble.
        return "${networkCellStat.date.hourOfDay()}-${currentFilter(networkCellStat.cellStat.signal)}"
    }

    /**
     * Swapping the filter does not rebuild existing entries, so setData must be called again for
     * it to take effect.
     */
    fun setCurrentFilter(currentFilter: (CellSignalStat) -> Int) {
        this.currentFilter = currentFilter
    }

    private fun getLabel(cellTypeStat: CellTypeStat): String {
        return when (cellTypeStat) {
            // WCDMA is labelled "UMTS". Other types use their readable name, uppercased in the
            // default locale.
            CellTypeStat.WCDMA -> "UMTS"
            else -> cellTypeStat.readableName.uppercase(Locale.getDefault())
        }
    }

    private fun getScatterColorResourceId(cellTypeStat: CellTypeStat): Int {
        val colorId = when (cellTypeStat) {
            CellTypeStat.UNKNOWN -> R.color.coverage_signal_unknown
            CellTypeStat.CDMA -> R.color.coverage_signal_2g
            CellTypeStat.GSM -> R.color.coverage_signal_2g
            CellTypeStat.WCDMA -> R.color.coverage_signal_3g
            CellTypeStat.LTE -> R.color.coverage_signal_4g
            CellTypeStat.NR -> R.color.coverage_signal_5g
        }
        // Resolves the resource id to an actual color value, which is what dataSet.color takes.
        return ContextCompat.getColor(context, colorId)
    }


    fun setData(data: List<NetworkCellStat>) {
        // Stats with coverage off are dropped before grouping. If none remain, the chart receives
        // BubbleData with no data sets.
        val onlyOnData = data.filter { it.networkStat.coverage.isOn }
        val dataSets = onlyOnData
            .groupBy { it.cellStat.type }
            .map { byType ->

                val countByHour = byType
                    .value
                    .groupBy { getKey(it) }
                    .map {
                        // Groups built by groupBy are never empty, and all members share the
                        // filter value in the key, so the first element stands for the group.
                        val signalStrengthColor = it.value.firstOrNull()?.cellStat?.signal?.let { signal ->
                            currentFilter.invoke(signal)
                        } ?: Int.MAX_VALUE
                        val hour = it.value.firstOrNull()?.date?.toLocalDate()?.withTimeAtStartOfHour()
                            ?.hourOfDay()?.toFloat() ?: 0f
                        // For example, three LTE stats at hour 14 with filter value 2 become
                        // BubbleEntry(14, 2, 3).
                        BubbleEntry(
                            hour,
                            signalStrengthColor.toFloat(),
                            it.value.size.toFloat()
                        )
                    }
                val dataSet = BubbleDataSet(countByHour, getLabel(byType.key))
                // Values are not drawn, so the count appears only as bubble size.
                dataSet.setDrawValues(false)
                dataSet.color = getScatterColorResourceId(byType.key)
                dataSet
            }.toList()

        // Replaces whatever data sets the chart held before.
        bubbleChart.data = BubbleData(dataSets)
    }

}
