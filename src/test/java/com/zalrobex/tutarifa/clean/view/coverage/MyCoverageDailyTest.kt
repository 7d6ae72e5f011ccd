package com.zalrobex.tutarifa.clean.view.coverage

import android.content.Intent
import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.clean.view.coverage.activity.MyCoverageDailyActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.clean.view.idleUntil

/** The daily 4G coverage screen, opened as MyCoverageFragment opens it, charts the stored daily coverage of the period. */
@RunWith(RobolectricTestRunner::class)
class MyCoverageDailyTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun chartsStoredDailyCoverageOfThePeriod() {
        val db = TestLine.storeMonthPlan()
        val today = DateTime.now().withTimeAtStartOfDay().millis
        val hour = 3600_000L
        // today on mobile: 3 hours on LTE (4G), 1 hour on UMTS (3G)
        db.execSQL("INSERT INTO internet_data_daily (id_rlp, datetime, network_type, connection_type, price, bytes_in, bytes_out, duration, sent) " +
            "VALUES (1, ?, 13, 2, 0, 1000, 100, ?, 0), (1, ?, 3, 2, 0, 500, 50, ?, 0)", arrayOf<Any>(today, 3 * hour, today, hour))

        val intent = Intent(RuntimeEnvironment.getApplication(), MyCoverageDailyActivity::class.java)
            .putExtra("coverage_type_extra", CoverageStat.COVERAGE_4G.value)
            .putExtra(MyCoverageDailyActivity.Extra.INITIAL_PERIOD_INDEX, 0)
        val activity = Robolectric.buildActivity(MyCoverageDailyActivity::class.java, intent).setup().get()

        val total = activity.findViewById<TextView>(R.id.txt_total)
        idleUntil({ "period total shown" }) { total.text.isNotEmpty() }
        assertEquals("75.0%", total.text.toString())
        val chart = activity.findViewById<LineChart>(R.id.chart_coverage)
        idleUntil({ "chart drawn" }) { chart.data != null }
        assertEquals(75f, chart.data.getDataSetByIndex(0).getEntryForIndex(0).y, 0.01f)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
        assertShown(total, chart, activity.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0))
    }
}
