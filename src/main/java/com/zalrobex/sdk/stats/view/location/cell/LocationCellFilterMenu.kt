/*
 * An Android view that inflates a filter panel of two seek bars and many chips, and uses it as a
 * Filter over LocationCellStat records. Moving a seek bar and releasing it, or toggling any chip,
 * tells every registered FilterChangeListener that the filter changed. Listeners are then expected
 * to call isValid on each record. isValid keeps no cached state: it reads the widgets' current
 * state at call time and ANDs three groups of checks. The groups are cell (type, signal colour,
 * coverage), mobility, and location (elapsed time and accuracy). Views are looked up lazily, so
 * each constructor must inflate the layout before initElements touches them.
 */
package com.zalrobex.sdk.stats.view.location.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalColor
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.view.location.cell.Filter.FilterChangeListener
import com.zalrobex.utils.logger.Logger
import com.google.android.material.chip.Chip

/**
 * Because it is a FrameLayout, it can be declared in XML or built in code, and it is handed to
 * consumers as a Filter of LocationCellStat.
 */
class LocationCellFilterMenu: FrameLayout,
    Filter<LocationCellStat> {

    /**
     * Observers told about filter changes, called in the order they were added;
     * addFilterChangeListener keeps out duplicates.
     */
    private val listeners: MutableList<FilterChangeListener> =
        mutableListOf()

    /**
     * Resolved on the first access, which must come after the layout is inflated into this view;
     * later accesses reuse the same view.
     */
    private val locationCellElapsedTimeTextView: TextView by lazy {
        findViewById(R.id.locationCellElapsedTimeTextView)
    }

    private val locationCellElapsedTimeSeekBar: SeekBar by lazy {
        findViewById(R.id.locationCellElapsedTimeSeekBar)
    }

    private val locationCellAccuracyTextView: TextView by lazy {
        findViewById(R.id.locationCellAccuracyTextView)
    }

    private val locationCellAccuracySeekBar: SeekBar by lazy {
        findViewById(R.id.locationCellAccuracySeekBar)
    }

    /**
     * Each chip stands for one value of a category; the validation methods read its isChecked at
     * filter time, so unchecking a chip excludes records with that value.
     */
    private val chipGsm: Chip by lazy { findViewById(R.id.chipGsm) }
    private val chipWcdma: Chip by lazy { findViewById(R.id.chipWcdma) }
    private val chipLte: Chip by lazy { findViewById(R.id.chipLte) }
    private val chipNr: Chip by lazy { findViewById(R.id.chipNr) }
    private val chipNoCoverage: Chip by lazy { findViewById(R.id.chipNoCoverage) }
    private val chipDataCoverageOn: Chip by lazy { findViewById(R.id.chipDataCoverageOn) }
    private val chipDataCoverageLimited: Chip by lazy { findViewById(R.id.chipDataCoverageLimited) }
    private val chipDataCoverageNull: Chip by lazy { findViewById(R.id.chipDataCoverageNull) }
    private val chipDataCoverageOff: Chip by lazy { findViewById(R.id.chipDataCoverageOff) }
    private val chipVoiceCoverageOn: Chip by lazy { findViewById(R.id.chipVoiceCoverageOn) }
    private val chipVoiceCoverageLimited: Chip by lazy { findViewById(R.id.chipVoiceCoverageLimited) }
    private val chipVoiceCoverageNull: Chip by lazy { findViewById(R.id.chipVoiceCoverageNull) }
    private val chipVoiceCoverageOff: Chip by lazy { findViewById(R.id.chipVoiceCoverageOff) }
    private val chipSiganlDarkGreen: Chip by lazy { findViewById(R.id.chipSignalDarkGreen) }
    private val chipSiganlGreen: Chip by lazy { findViewById(R.id.chipSignalGreen) }
    private val chipSiganlYellow: Chip by lazy { findViewById(R.id.chipSignalYellow) }
    private val chipSiganlOrange: Chip by lazy { findViewById(R.id.chipSignalOrange) }
    private val chipSiganlRed: Chip by lazy { findViewById(R.id.chipSignalRed) }
    private val chipSiganlBlack: Chip by lazy { findViewById(R.id.chipSignalBlack) }
    private val chipMobilityStill: Chip by lazy { findViewById(R.id.chipMobilityStill) }
    private val chipMobilityFoot: Chip by lazy { findViewById(R.id.chipMobilityFoot) }
    private val chipMobilityWalking: Chip by lazy { findViewById(R.id.chipMobilityWalking) }
    private val chipMobilityRunning: Chip by lazy { findViewById(R.id.chipMobilityRunning) }
    private val chipMobilityBicycle: Chip by lazy { findViewById(R.id.chipMobilityBicycle) }
    private val chipMobilityVehicle: Chip by lazy { findViewById(R.id.chipMobilityVehicle) }
    private val chipMobilityUnknown: Chip by lazy { findViewById(R.id.chipMobilityUnknown) }



    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this
     * FrameLayout and findViewById can reach them; the other two constructors repeat the same two
     * steps.
     */
    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.location_cell_filter_layout, this, true)
        initElements()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.location_cell_filter_layout, this, true)
        initElements()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.location_cell_filter_layout, this, true)
        initElements()
    }

    /**
     * Wires every control to notifyFilterChange; it runs once, after inflation, from whichever
     * constructor was used.
     */
    private fun initElements() {
        locationCellElapsedTimeSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {

                // Starts from the bar's value at setup and tracks every change, so the log on
                // release shows the final value.
                private var progress = locationCellElapsedTimeSeekBar.progress

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    this.progress = progress
                    // For example, progress 30 shows "Elapsed Time: 30s"; isLocationValid reads
                    // the same progress as seconds.
                    locationCellElapsedTimeTextView.text = "Elapsed Time: ${progress}s"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                // Listeners are notified only on release, not on every step of a drag. A
                // programmatic setProgress updates the label but sends no notification.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    Logger.Log.info("ElapsedTime: $progress")

                    notifyFilterChange()
                }
            }
        )

        locationCellAccuracySeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {

                // Same pattern as the elapsed-time bar, with the value shown in metres and
                // compared directly against the record's accuracy.
                private var progress = locationCellAccuracySeekBar.progress

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    this.progress = progress
                    locationCellAccuracyTextView.text = "Accuracy: ${progress}m"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    Logger.Log.info("Accuracy: $progress")
                    notifyFilterChange()
                }
            }
        )

        // One listener is shared by all chips and ignores which chip fired, so any toggle triggers
        // a full re-filter.
        val genericCheckListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                notifyFilterChange()
            }
        }

        chipGsm.setOnCheckedChangeListener(genericCheckListener)
        chipWcdma.setOnCheckedChangeListener(genericCheckListener)
        chipLte.setOnCheckedChangeListener(genericCheckListener)
        chipNr.setOnCheckedChangeListener(genericCheckListener)
        chipNoCoverage.setOnCheckedChangeListener(genericCheckListener)
        chipDataCoverageOn.setOnCheckedChangeListener(genericCheckListener)
        chipDataCoverageLimited.setOnCheckedChangeListener(genericCheckListener)
        chipDataCoverageNull.setOnCheckedChangeListener(genericCheckListener)
        chipDataCoverageOff.setOnCheckedChangeListener(genericCheckListener)
        chipVoiceCoverageOn.setOnCheckedChangeListener(genericCheckListener)
        chipVoiceCoverageLimited.setOnCheckedChangeListener(genericCheckListener)
        chipVoiceCoverageNull.setOnCheckedChangeListener(genericCheckListener)
        chipVoiceCoverageOff.setOnCheckedChangeListener(genericCheckListener)
        chipSiganlDarkGreen.setOnCheckedChangeListener(genericCheckListener)
        chipSiganlGreen.setOnCheckedChangeListener(genericCheckListener)
        chipSiganlYellow.setOnCheckedChangeListener(genericCheckListener)
        chipSiganlOrange.setOnCheckedChangeListener(genericCheckListener)
        chipSiganlRed.setOnCheckedChangeListener(genericCheckListener)
        chipSiganlBlack.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityStill.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityFoot.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityWalking.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityRunning.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityBicycle.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityVehicle.setOnCheckedChangeListener(genericCheckListener)
        chipMobilityUnknown.setOnCheckedChangeListener(genericCheckListener)
    }

    /**
     * Maps the record's dBm to a colour through CellSignalColor.get. If cellDataStat, signal or
     * dbm is null, the chain yields null and falls to the no-coverage chip. Black and None share
     * the black chip.
     */
    private fun isCellDbmValid(locationCellStat: LocationCellStat): Boolean {
        val dbmStatus = locationCellStat
            .cellDataStat
            ?.signal
            ?.dbm
            ?.let(CellSignalColor.Companion::get)

        return when (dbmStatus) {
            CellSignalColor.DarkGreen -> chipSiganlDarkGreen.isChecked
            CellSignalColor.Green -> chipSiganlGreen.isChecked
            CellSignalColor.Yellow -> chipSiganlYellow.isChecked
            CellSignalColor.Orange -> chipSiganlOrange.isChecked
            CellSignalColor.Red -> chipSiganlRed.isChecked
            CellSignalColor.Black, CellSignalColor.None -> chipSiganlBlack.isChecked
            else -> chipNoCoverage.isChecked
        }
    }

    /**
     * A missing cellDataStat gives a null type, which is decided by the no-coverage chip. CDMA and
     * UNKNOWN cells are always rejected, since no chip controls them.
     */
    private fun isCellTypeValid(locationCellStat: LocationCellStat): Boolean {
        return when(locationCellStat.cellDataStat?.type) {
            CellTypeStat.GSM -> chipGsm.isChecked
            CellTypeStat.WCDMA -> chipWcdma.isChecked
            CellTypeStat.LTE -> chipLte.isChecked
            CellTypeStat.NR -> chipNr.isChecked
            CellTypeStat.CDMA, CellTypeStat.UNKNOWN -> false
            else -> chipNoCoverage.isChecked
        }
    }

    /**
     * Short-circuits in order, so the signal and coverage checks run only when the cell type
     * passes.
     */
    private fun isCellValid(locationCellStat: LocationCellStat): Boolean {
        return isCellTypeValid(locationCellStat) &&
                isCellDbmValid(locationCellStat) &&
                isCoverageValid(locationCellStat)
    }

    /**
     * Passing either side is enough. For example, data OFF with its chip unchecked but voice 4G
     * with the voice-on chip checked still passes.
     */
    private fun isCoverageValid(locationCellStat: LocationCellStat): Boolean {
        return isDataCoverageValid(locationCellStat) || isVoiceCoverageValid(locationCellStat)
    }

    /**
     * All four generations from 2G to 5G share the single data-on chip. Any coverage value not
     * listed is rejected.
     */
    private fun isDataCoverageValid(locationCellStat: LocationCellStat): Boolean {
        return when(locationCellStat.serviceState.getDataCoverage()) {
            CoverageStat.COVERAGE_2G,
            CoverageStat.COVERAGE_3G,
            CoverageStat.COVERAGE_4G,
            CoverageStat.COVERAGE_5G -> chipDataCoverageOn.isChecked
            CoverageStat.COVERAGE_LIMITED -> chipDataCoverageLimited.isChecked
            CoverageStat.COVERAGE_OFF -> chipDataCoverageOff.isChecked
            CoverageStat.COVERAGE_NULL -> chipDataCoverageNull.isChecked
            else -> false
        }
    }

    /**
     * Both thresholds come from the seek bars at call time, so a record passes only when it meets
     * both current settings.
     */
    private fun isLocationValid(locationCellStat: LocationCellStat): Boolean {

        val locationStat: LocationStat = locationCellStat.locationStat

        // The elapsed time check takes part in the result together with accuracy
        val isElapsedTimeValid = locationStat.elapsedTimeInMillis >= locationCellElapsedTimeSeekBar.progress*1000

        // For accuracy, a fix passes when its accuracy is at most the seek bar
        // value, so with the bar at 50 an accuracy of 30 passes and 60 fails, and at 0 only an
        // accuracy of 0 or less passes.
        val isAccuracyValid = locationStat.accuracy <= locationCellAccuracySeekBar.progress

        return isElapsedTimeValid && isAccuracyValid
    }

    /**
     * ON_FOOT, WALKING and RUNNING each have their own chip, so checking the foot chip alone does
     * not let walking or running records through. Any value not listed is rejected.
     */
    private fun isMobilityValid(locationCellStat: LocationCellStat): Boolean {
        return when(locationCellStat.mobility) {
            MobilityStat.IN_VEHICLE -> chipMobilityVehicle.isChecked
            MobilityStat.ON_BICYCLE -> chipMobilityBicycle.isChecked
            MobilityStat.ON_FOOT -> chipMobilityFoot.isChecked
            MobilityStat.RUNNING -> chipMobilityRunning.isChecked
            MobilityStat.STILL -> chipMobilityStill.isChecked
            MobilityStat.UNKNOWN -> chipMobilityUnknown.isChecked
            MobilityStat.WALKING -> chipMobilityWalking.isChecked
            else -> false
        }
    }

    private fun isVoiceCoverageValid(locationCellStat: LocationCellStat): Boolean {
        return when(locationCellStat.serviceState.getVoiceCoverage()) {
            CoverageStat.COVERAGE_2G,
            CoverageStat.COVERAGE_3G,
            CoverageStat.COVERAGE_4G,
            CoverageStat.COVERAGE_5G -> chipVoiceCoverageOn.isChecked
            CoverageStat.COVERAGE_LIMITED -> chipVoiceCoverageLimited.isChecked
            CoverageStat.COVERAGE_OFF -> chipVoiceCoverageOff.isChecked
            CoverageStat.COVERAGE_NULL -> chipVoiceCoverageNull.isChecked
            else -> false
        }
    }

    /**
     * Sends no arguments, so listeners must query isValid again to learn the new filter state.
     */
    private fun notifyFilterChange() {
        listeners.forEach {
            it.onFilterUpdated()
        }
    }

    /**
     * Uses equals via contains, so adding the same listener twice still results in a single
     * callback per change.
     */
    override fun addFilterChangeListener(listener: FilterChangeListener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    override fun removeFilterChangeListener(listener: FilterChangeListener) {
        if(listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Short-circuits across the three groups, so a record must match at least one checked chip in
     * each chip category and meet both seek-bar thresholds. For example, an LTE record with a
     * Green signal passes with LTE, Green and a matching coverage chip checked. It is still
     * rejected if its mobility is STILL and the still chip is unchecked.
     */
    override fun isValid(locationCellFilter: LocationCellStat): Boolean {
        return isCellValid(locationCellFilter) &&
                isMobilityValid(locationCellFilter) &&
                isLocationValid(locationCellFilter)
    }


}
