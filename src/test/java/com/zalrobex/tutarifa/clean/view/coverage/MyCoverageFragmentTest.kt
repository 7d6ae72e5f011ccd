package com.zalrobex.tutarifa.clean.view.coverage

import android.content.Intent
import com.zalrobex.tutarifa.assertShown
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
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

/** The main screen opened on its coverage tab (as the my_coverage push opens it) charts the stored coverage of the period. */
@RunWith(RobolectricTestRunner::class)
class MyCoverageFragmentTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun coverageTabChartsStoredCoverage() {
        val db = TestLine.storeMonthPlan()
        val today = DateTime.now().withTimeAtStartOfDay().millis
        val hour = 3600_000L
        // today on mobile: 3 hours on LTE (4G), 1 hour on UMTS (3G)
        db.execSQL("INSERT INTO internet_data_daily (id_rlp, datetime, network_type, connection_type, price, bytes_in, bytes_out, duration, sent) " +
            "VALUES (1, ?, 13, 2, 0, 1000, 100, ?, 0), (1, ?, 3, 2, 0, 500, 50, ?, 0)", arrayOf<Any>(today, 3 * hour, today, hour))

        val intent = Intent(RuntimeEnvironment.getApplication(), WeplanActivity::class.java).putExtra("fragment", "MyCoverageFragment")
        val activity = Robolectric.buildActivity(WeplanActivity::class.java, intent).setup().get()

        val txt4g = activity.findViewById<TextView>(R.id.txt_4g_value)
        idleUntil({ "4G share shown, shows '${txt4g.text}'" }) { txt4g.text.toString() == "75.0%" }
        assertEquals("25.0%", activity.findViewById<TextView>(R.id.txt_3g_value).text.toString())
        val chart = activity.findViewById<PieChart>(R.id.chart_coverage)
        assertEquals(75f, chart.data.getDataSetByIndex(0).getEntryForIndex(2).y, 0.01f)
        assertShown(txt4g, activity.findViewById(R.id.txt_3g_value), chart)
    }
}
