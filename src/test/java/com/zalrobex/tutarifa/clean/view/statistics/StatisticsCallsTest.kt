package com.zalrobex.tutarifa.clean.view.statistics

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsCallsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zalrobex.tutarifa.clean.view.idleUntil

/** The call statistics screen opens on the current billing period of the stored plan and totals its outgoing calls. */
@RunWith(RobolectricTestRunner::class)
class StatisticsCallsTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun opensOnStoredCallsAndShowsTotalsAndRows() {
        val db = TestLine.storeMonthPlan()
        val now = System.currentTimeMillis()
        // three outgoing calls of a minute to two numbers; one incoming call, which the totals leave out
        for ((i, call) in listOf("600111222" to 2, "600333444" to 2, "600111222" to 2, "600555666" to 1).withIndex()) {
            db.execSQL("INSERT INTO call (phone, status, id_plan, id_rel_line_plan, duration_real, duration_billing, datetime, datetime_end, price, is_roaming, counts_minimum_consumption, counts_limit, type) " +
                "VALUES (?, 0, 1, 1, 60, 60, ?, ?, 10, 0, 1, 1, ?)", arrayOf<Any>(call.first, now - (i + 1) * 100_000L, now - (i + 1) * 100_000L + 60_000, call.second))
        }

        val activity = Robolectric.buildActivity(StatisticsCallsActivity::class.java).setup().get()

        val callCount = activity.findViewById<TextView>(R.id.txt_calls_value)
        idleUntil({ "3 calls shown, shows '${callCount.text}'" }) { callCount.text.toString() == "3" }
        assertEquals("2", activity.findViewById<TextView>(R.id.txt_different_destinations_value).text.toString())
        assertShown(callCount, activity.findViewById(R.id.txt_different_destinations_value))

        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil({ "rows listed" }) { list.adapter != null && list.adapter!!.itemCount > 0 }
        assertEquals(true, list.adapter!!.itemCount >= 3)
    }
}
