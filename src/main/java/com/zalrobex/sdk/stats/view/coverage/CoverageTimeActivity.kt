/*
 * Shows coverage time stats with a row of call state checkboxes that decide which records are
 * listed. onCreate inflates the checkboxes into the base activity's top container and wires each
 * one to refreshData. The daily view receives callStateFilter, which reads the checkbox states
 * each time it is applied, so toggling a box reloads the list with the new selection.
 */
package com.zalrobex.sdk.stats.view.coverage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

class CoverageTimeActivity : BaseStatsActivity<SectionItem<WeplanDate,CoverageTimeStat>, CoverageTimeAdapter>() {

    /**
     * The four checkboxes live in the inflated selector layout, so none of them may be read before
     * addCallStateFilter has inflated it.
     */
    private val checkboxCallStateUnknown: CheckBox
            by lazy {
                findViewById(R.id.callStateUnknownCheckbox)
            }

    private val checkboxCallStateIdle: CheckBox
            by lazy {
                findViewById(R.id.callStateIdleCheckbox)
            }

    private val checkboxCallStateRinging: CheckBox
            by lazy {
                findViewById(R.id.callStateRingingCheckbox)
            }

    private val checkboxCallStateOffhook: CheckBox
            by lazy {
                findViewById(R.id.callStateOffhookCheckbox)
            }

    /**
     * Keeps a record only when the checkbox for its call status is checked. For example, an Idle
     * record passes only while the Idle box is ticked, and with every box unchecked no record
     * passes and the list is empty.
     */
    val callStateFilter: (CoverageTimeStat) -> Boolean = {
        when (it.callStatus) {
            CallStatusStat.Unknown -> checkboxCallStateUnknown.isChecked
            CallStatusStat.Idle -> checkboxCallStateIdle.isChecked
            CallStatusStat.Ringing -> checkboxCallStateRinging.isChecked
            CallStatusStat.Offhook -> checkboxCallStateOffhook.isChecked        }
    }

    private fun addCallStateFilter() {
        (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.call_state_selector_view, topContainer, true)

        // One shared listener, so any toggle, whether on or off, triggers a refresh.
        val changeListener: (CompoundButton, Boolean) -> Unit = { _, _ ->
            refreshData()
        }

        checkboxCallStateUnknown.setOnCheckedChangeListener(changeListener)
        checkboxCallStateIdle.setOnCheckedChangeListener(changeListener)
        checkboxCallStateRinging.setOnCheckedChangeListener(changeListener)
        checkboxCallStateOffhook.setOnCheckedChangeListener(changeListener)
    }

    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, CoverageTimeStat>, CoverageTimeAdapter> {
        return CoverageDailyView(this, callStateFilter)
    }

    override fun getTitleResource(): Int {
        return R.string.stat_coverage_time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called once per creation, after super.onCreate, so the selector is inflated and wired a
        // single time.
        addCallStateFilter()
    }
}
