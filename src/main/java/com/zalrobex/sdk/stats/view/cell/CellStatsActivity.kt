/*
 * Adds a filter panel for cell statistics to a generic stats screen, so that the screen shows only
 * chosen cell types and one chosen signal measurement. In onCreate the panel layout is inflated
 * into topContainer, and then the spinner and the five checkboxes are wired so that any change
 * calls refreshData(). Subclasses read the current selection through two function-valued
 * properties: cellTypeFilter tells whether a cell type's checkbox is ticked, and
 * currentSignalStrengthFilter maps a signal record to the chosen measurement. The views are cached
 * lazy lookups, so they should first be read only after the panel has been inflated.
 */
package com.zalrobex.sdk.stats.view.cell

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellGsmSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellWcdmaSignalStat
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import kotlin.math.abs

abstract class CellStatsActivity<DATA : Any, ADAPTER : RecyclerView.Adapter<*>>: BaseStatsActivity<DATA, ADAPTER>() {

    /**
     * Each lazy delegate runs findViewById once and reuses that result, which is why the panel
     * must be in the view tree before the first read.
     */
    private val checkboxCdma by lazy { findViewById<CheckBox>(R.id.cellCDMACheckbox) }
    private val checkboxGsm by lazy { findViewById<CheckBox>(R.id.cellGSMCheckbox) }
    private val checkboxWcdma by lazy { findViewById<CheckBox>(R.id.cellWCDMACheckbox) }
    private val checkboxLte by lazy { findViewById<CheckBox>(R.id.cellLTECheckbox) }
    private val checkboxNr by lazy { findViewById<CheckBox>(R.id.cellNRCheckbox) }

    /**
     * The adapter lists names in spinnerValues order, so selectedItemPosition can index
     * spinnerValues directly in currentSignalStrengthFilter.
     */
    private val spinner by lazy {
        findViewById<AppCompatSpinner>(R.id.cellSignalStrengthSpinner).apply {
            adapter = ArrayAdapter(
                context,
                R.layout.simple_spinner_end_item,
                SignalStrengthTypes.spinnerValues.map { it.readableName }
            ).apply {
                setDropDownViewResource(R.layout.simple_spinner_end_item)
            }

            onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                // Choosing any entry, including the one already shown on the first layout pass,
                // triggers a refresh with the new measurement.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = refreshData()
            }
        }
    }

    // Int.MAX_VALUE marks a value that the signal's cell type does not provide
    val currentSignalStrengthFilter: (signal: CellSignalStat) -> Int = { signal ->
        when (SignalStrengthTypes.spinnerValues[spinner.selectedItemPosition]) {
            // Forces a negative dBm whatever sign is stored, so a stored 85 and a stored -85 both
            // yield -85.
            SignalStrengthTypes.DBM -> -abs(signal.dbm)
            SignalStrengthTypes.ASU -> signal.asuLevel
            SignalStrengthTypes.RSRP -> if (signal is CellLteSignalStat) signal.rsrp else Int.MAX_VALUE
            SignalStrengthTypes.RSSNR -> if (signal is CellLteSignalStat) signal.rssnr else Int.MAX_VALUE
            SignalStrengthTypes.CQI -> if (signal is CellLteSignalStat) signal.cqi else Int.MAX_VALUE
            // Timing advance is read from both LTE and GSM signals, matching the "gsm, lte" label.
            SignalStrengthTypes.TA_LTE -> when (signal) {
                is CellLteSignalStat -> signal.timingAdvance
                is CellGsmSignalStat -> signal.timingAdvance
                else -> Int.MAX_VALUE
            }
            SignalStrengthTypes.BIT_ERROR_RATE -> when (signal) {
                is CellGsmSignalStat -> signal.bitErrorRate
                is CellWcdmaSignalStat -> signal.bitErrorRate
                else -> Int.MAX_VALUE
            }
            SignalStrengthTypes.RSCP -> if (signal is CellWcdmaSignalStat) signal.rscp else Int.MAX_VALUE
            SignalStrengthTypes.RSSI -> if (signal is CellWcdmaSignalStat) signal.rssi else Int.MAX_VALUE
            SignalStrengthTypes.ECNO -> if (signal is CellWcdmaSignalStat) signal.ecNo else Int.MAX_VALUE
        }
    }

    /**
     * UNKNOWN cells are always excluded, whatever the checkboxes show.
     */
    val cellTypeFilter: (type: CellTypeStat) -> Boolean = {
        when (it) {
            CellTypeStat.CDMA -> checkboxCdma.isChecked
            CellTypeStat.GSM -> checkboxGsm.isChecked
            CellTypeStat.WCDMA -> checkboxWcdma.isChecked
            CellTypeStat.LTE -> checkboxLte.isChecked
            CellTypeStat.NR -> checkboxNr.isChecked
            CellTypeStat.UNKNOWN -> false
        }
    }

    private fun addCellFilter() {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to topContainer puts the checkboxes and spinner into the activity's hierarchy,
        // so the later findViewById calls can find them.
        inflater.inflate(R.layout.cell_selector_view, topContainer, true)

        // Initializes the spinner with its adapter and listener
        spinner

        // One shared listener is enough, because every checkbox change just reruns refreshData(),
        // which then reads all the checkbox states through cellTypeFilter.
        val listener = CompoundButton.OnCheckedChangeListener { _, _ -> refreshData() }

        checkboxCdma.setOnCheckedChangeListener(listener)
        checkboxGsm.setOnCheckedChangeListener(listener)
        checkboxWcdma.setOnCheckedChangeListener(listener)
        checkboxLte.setOnCheckedChangeListener(listener)
        checkboxNr.setOnCheckedChangeListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the base activity's own setup is finished before the panel
        // is inflated into topContainer.
        addCellFilter()
    }

    /**
     * readableName is the text shown in the spinner; the parentheses name the cell technologies
     * that supply the value.
     */
    private enum class SignalStrengthTypes(val readableName: String) {
        DBM("dbm"), ASU("asu"), RSRP("rsrp (lte)"), RSSNR("rssnr (lte)"), CQI("cqi (lte)"), TA_LTE("ta (gsm, lte)"), RSCP("rscp (umts)"),
        RSSI("rssi (umts)"), ECNO("ecno (umts)"), BIT_ERROR_RATE("ber (gsm, umts)");

        companion object {
            /**
             * The order of this list fixes the spinner positions, so reordering it changes both
             * the labels shown and which measurement each position selects.
             */
            val spinnerValues = listOf(DBM, ASU, RSRP, RSSNR, CQI, TA_LTE, RSCP, RSSI, ECNO, BIT_ERROR_RATE)
        }
    }
}
