/*
 * Shows ping statistics, adding a spinner above the screen provided by BaseStatsActivity that
 * switches between latency and jitter. onCreate inflates the selector into topContainer and
 * initializes the spinner. Each selection change calls refreshData. createDailySummaryView builds
 * the daily view for the chart stat at the spinner's current position.
 */
package com.zalrobex.sdk.stats.view.ping

import android.app.Service
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.ping.PingStat
import com.zalrobex.sdk.stats.view.BaseStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.date.WeplanDate

class PingActivity: BaseStatsActivity<SectionItem<WeplanDate, PingStat>, PingStatAdapter>() {

    /**
     * The spinner is filled from PingTypes.spinnerValues in list order, so item position n maps
     * back to spinnerValues[n] in getCurrentPingStatType.
     */
    private val spinner: AppCompatSpinner by lazy {
        this.findViewById<AppCompatSpinner>(R.id.pingSpinner).apply {
            this.adapter = ArrayAdapter<String>(this.context,  R.layout.simple_spinner_end_item, PingTypes.spinnerValues.map { it.readableName } ).apply {
                this.setDropDownViewResource(R.layout.simple_spinner_end_item)
            }
            this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Every selection change reloads data; clearing the selection does nothing.
                    refreshData()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
    }

    private fun addPingFilter() {
        val inflater: LayoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The selector layout is attached directly to topContainer, so the spinner's id can only
        // be found after this inflate.
        inflater.inflate(R.layout.ping_selector_view, topContainer, true)
        // Reading spinner runs its lazy block, installing the adapter and listener as soon as the
        // view exists.
        spinner
    }

    override fun getTitleResource(): Int = R.string.stat_ping

    /**
     * The stat is read from the spinner at call time and passed to PingDailyView as a value.
     */
    override fun createDailySummaryView(): DailySummaryView<SectionItem<WeplanDate, PingStat>, PingStatAdapter> =
        PingDailyView(this, getCurrentPingStatType()) as DailySummaryView<SectionItem<WeplanDate, PingStat>, PingStatAdapter>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPingFilter()
    }

    private fun getCurrentPingStatType(): PingStatCandleChart.Stat {
        // With the first item selected, position 0 gives LATENCY; position 1 gives JITTER.
        return PingTypes.spinnerValues[spinner.selectedItemPosition].chartStat

    }

    private enum class PingTypes(val chartStat: PingStatCandleChart.Stat, val readableName: String) {
        LATENCY(PingStatCandleChart.Stat.LATENCY,"Latency"),
        JITTER(PingStatCandleChart.Stat.JITTER,"Jitter");

        companion object {
            /**
             * This order fixes both the spinner's item order and the position lookup.
             */
            val spinnerValues = listOf(LATENCY, JITTER)
        }

    }

}
