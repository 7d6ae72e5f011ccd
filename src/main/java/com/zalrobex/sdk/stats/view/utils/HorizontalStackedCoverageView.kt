/*
 * Draws a horizontal bar split into segments, one per coverage state, with each segment's width
 * proportional to the time spent in that state. A caller hands over stats through setRawData,
 * which shrinks every segment to zero width and stores the list. onDraw then groups the stored
 * stats by their detailed coverage, sums the durations and resizes each matching segment as a
 * share of the container's current width. Widths depend on coverageContainer.width, so they only
 * come out non-zero once the view has been laid out.
 */
package com.zalrobex.sdk.stats.view.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.coverage.CoverageDetailed
import com.zalrobex.sdk.stats.view.coverage.coverageDetailed
import com.zalrobex.utils.logger.Logger

class HorizontalStackedCoverageView: FrameLayout {

    constructor(context: Context): super(context) {
        val inflater =
            getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.horizontal_stacked_coverage_view, this, true)
        // Reading the lazy property here resolves the container right after inflation, so later
        // width lookups find the inflated child.
        coverageContainer
    }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        val inflater =
            getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.horizontal_stacked_coverage_view, this, true)
        coverageContainer
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        val inflater =
            getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.horizontal_stacked_coverage_view, this, true)
        coverageContainer
    }

    /**
     * These lazy lookups search the inflated layout by id, so they must not be read before inflate
     * has run in a constructor.
     */
    private val coverageContainer: LinearLayout by lazy { findViewById(R.id.coverageContainer) }
    private val coverageUnknown: FrameLayout by lazy { findViewById(R.id.coverageUnknown) }
    private val coverageLimited: FrameLayout by lazy { findViewById(R.id.coverageLimited) }
    private val coverageNull: FrameLayout by lazy { findViewById(R.id.coverageNull) }
    private val coverageOff: FrameLayout by lazy { findViewById(R.id.coverageOff) }
    private val coverage2g: FrameLayout by lazy { findViewById(R.id.coverage2g) }
    private val coverage3g: FrameLayout by lazy { findViewById(R.id.coverage3g) }
    private val coverage4g: FrameLayout by lazy { findViewById(R.id.coverage4g) }
    private val coverage5gRestricted: FrameLayout by lazy { findViewById(R.id.coverage5gRestricted) }
    private val coverage5gAvailable: FrameLayout by lazy { findViewById(R.id.coverage5gAvailable) }
    private val coverage5gConnected: FrameLayout by lazy { findViewById(R.id.coverage5gConnected) }
    private val coverageSim: FrameLayout by lazy { findViewById(R.id.coverageSim) }

    /**
     * Holds the last list given to setRawData. It starts empty, so onDraw finds no groups and
     * leaves every segment untouched until data arrives.
     */
    private var coverageList: List<CoverageTimeStat> = ArrayList()

    /**
     * Passing zero duration over a total of 1 gives percent 0, so each segment collapses to zero
     * width. The null stat skips the log line.
     */
    private fun reset() {
        updateWidth(coverageUnknown, null, 0, 1)
        updateWidth(coverageSim, null, 0, 1)
        updateWidth(coverageOff, null, 0, 1)
        updateWidth(coverageLimited, null, 0, 1)
        updateWidth(coverageNull, null, 0, 1)
        updateWidth(coverage2g, null, 0, 1)
        updateWidth(coverage3g, null, 0, 1)
        updateWidth(coverage4g, null, 0, 1)
        updateWidth(coverage5gRestricted, null, 0, 1)
        updateWidth(coverage5gAvailable, null, 0, 1)
        updateWidth(coverage5gConnected, null, 0, 1)
    }

    /**
     * Integer math truncates to whole percent before scaling. For example, 250 ms of 1000 ms in a
     * 400 px container gives percent 25 and width 100, while 333 ms gives 33 and 132, so segment
     * widths may not add up to the full container. durationTotal must be non-zero.
     */
    private fun updateWidth(layout: FrameLayout, coverageStat: CoverageDetailed?, durationCoverage: Long, durationTotal: Long) {
        val percent = durationCoverage * 100 / durationTotal
        // This is 0 before the first layout pass, which makes every computed width 0.
        val tileWidth = coverageContainer.width
        val newWidth = tileWidth * percent / 100
        coverageStat?.let { coverage ->
            Logger.info("Update coverage width of ${coverage.readableName} with newWidth: $newWidth in tileWidth: $tileWidth for durationCoverage: $durationCoverage in total: $durationTotal")
        }

        // Replacing the params gives the segment a fixed pixel width inside the horizontal
        // container and keeps its height at match parent.
        layout.layoutParams = LinearLayout.LayoutParams(newWidth.toInt(), LayoutParams.MATCH_PARENT)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Durations are summed per state. For example, Off for 200 ms and 300 ms plus 4G for 500
        // ms give Off=500 and 4G=500.
        val totalCalcCoverage =
            coverageList
                .groupBy { it.coverageDetailed}
                .mapValuesTo(HashMap()) {
                    it.value.sumOf { coverageStat ->
                        coverageStat.duration.millis
                    }
                }

        // The sum over all states is the denominator, so in the example above each state gets 50
        // percent.
        val totalCoverage = totalCalcCoverage.values.sum()

        totalCalcCoverage
            .forEach {

                val coverage = it.key
                val durationCoverage = it.value

                // Only states present in the list are resized. Any other state keeps the width
                // left by reset or by an earlier draw.
                when (coverage) {
                    CoverageDetailed.Unknown -> {
                        updateWidth(coverageUnknown, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.SimUnavailable -> {
                        updateWidth(coverageSim, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Null -> {
                        updateWidth(coverageNull, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Limited -> {
                        updateWidth(coverageLimited, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Off -> {
                        updateWidth(coverageOff, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Coverage2G -> {
                        updateWidth(coverage2g, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Coverage3G -> {
                        updateWidth(coverage3g, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Coverage4G -> {
                        updateWidth(coverage4g, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Coverage5GRestricted -> {
                        updateWidth(coverage5gRestricted, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Coverage5GAvailable -> {
                        updateWidth(coverage5gAvailable, coverage, durationCoverage, totalCoverage)
                    }
                    CoverageDetailed.Coverage5GConnected -> {
                        updateWidth(coverage5gConnected, coverage, durationCoverage, totalCoverage)
                    }
                    else -> {}
                }
            }
    }

    /**
     * Segments are zeroed first, then the list is stored. The new widths appear only when onDraw
     * next runs.
     */
    fun setRawData(aggregation: Aggregation, coverageList: List<CoverageTimeStat>) {

        reset()
        this.coverageList = coverageList
    }
}
