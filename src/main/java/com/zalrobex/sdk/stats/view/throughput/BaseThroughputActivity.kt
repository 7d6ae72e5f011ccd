/*
 * Filters throughput stats by network and direction using a row of checkboxes the activity adds
 * above the base stats screen. onCreate inflates the checkbox layout into topContainer and hooks
 * every box to refreshData. throughputFilter reads the current box states each time it is called,
 * so subclasses can apply it whenever they load data.
 */
package com.zalrobex.sdk.stats.view.throughput

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType
import com.zalrobex.sdk.stats.view.BaseStatsActivity

abstract class BaseThroughputActivity<DATA : Any, ADAPTER : RecyclerView.Adapter<*>>: BaseStatsActivity<DATA, ADAPTER>() {

    /**
     * Each checkbox is looked up on first use, which must come after addCoverageFilter has
     * inflated their layout; the first read happens when the listeners are attached.
     */
    private val checkbox2G: CheckBox by lazy {
        findViewById(R.id.coverage2gCheckbox)
    }

    private val checkbox3G: CheckBox by lazy {
        findViewById(R.id.coverage3gCheckbox)
    }

    private val checkbox4G: CheckBox by lazy {
        findViewById(R.id.coverage4gCheckbox)
    }

    private val checkbox5G: CheckBox by lazy {
        findViewById(R.id.coverage5gCheckbox)
    }

    private val checkboxWifi: CheckBox by lazy {
        findViewById(R.id.coverageWifiCheckbox)
    }

    private val checkboxDownload: CheckBox by lazy {
        findViewById(R.id.downloadCheckbox)
    }

    private val checkboxUpload: CheckBox by lazy {
        findViewById(R.id.uploadCheckbox)
    }

    /**
     * A stat passes only if both its network and its direction are checked. A Wifi stat looks only
     * at the Wifi box, and any other connection is judged by its coverage. For example, a mobile
     * stat on 4G that is downloading passes only with the 4G and Download boxes checked. Coverage
     * outside 2G to 5G and an Unknown type never pass.
     */
    val throughputFilter: (ThroughputStat) -> Boolean = {
        val isConnectionValid = when (it.connection) {
            ConnectionStat.WIFI -> checkboxWifi.isChecked
            else -> {
                when (it.coverage) {
                    CoverageStat.COVERAGE_2G -> checkbox2G.isChecked
                    CoverageStat.COVERAGE_3G -> checkbox3G.isChecked
                    CoverageStat.COVERAGE_4G -> checkbox4G.isChecked
                    CoverageStat.COVERAGE_5G -> checkbox5G.isChecked
                    else -> false
                }
            }
        }

        val isThroughputTypeValid = when(it.type) {
            ThroughputType.Unknown -> false
            ThroughputType.Download -> checkboxDownload.isChecked
            ThroughputType.Upload -> checkboxUpload.isChecked
        }

        isConnectionValid && isThroughputTypeValid
    }

    private fun addCoverageFilter() {
        val layoutInflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(
            R.layout.coverage_checkbox_selector_layout,
            topContainer,
            true
        )

        // One shared listener ignores which box changed and calls refreshData on every toggle.
        val listener = CompoundButton.OnCheckedChangeListener { _, _ ->
            refreshData()
        }

        checkbox2G.setOnCheckedChangeListener(listener)
        checkbox3G.setOnCheckedChangeListener(listener)
        checkbox4G.setOnCheckedChangeListener(listener)
        checkbox5G.setOnCheckedChangeListener(listener)
        checkboxWifi.setOnCheckedChangeListener(listener)
        checkboxDownload.setOnCheckedChangeListener(listener)
        checkboxUpload.setOnCheckedChangeListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCoverageFilter()
    }

}
