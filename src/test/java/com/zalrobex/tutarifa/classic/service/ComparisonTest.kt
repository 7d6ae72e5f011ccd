package com.zalrobex.tutarifa.classic.service

import android.app.Activity
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanComparisonFilterActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Carrier
import com.zalrobex.tutarifa.classic.task.BillingProcess
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The local re-pricing: BillingProcess (run by the plan screens once a plan is saved) bills the stored calls and SMS
 * with the current plan and starts ComparisonService, which the phone runs and which prices them with every plan of the
 * country and stores one comparison row per plan and period (a period shorter than 28 days is scaled up to 28); the
 * comparison's filter screen shows the filter it was left with.
 */
@RunWith(RobolectricTestRunner::class)
class ComparisonTest {

    private lateinit var app: AppWePlan

    @Before
    fun createDatabase() {
        app = TestProcess.start()
    }

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun billingThenComparisonStoresEachPlansCostOfTheLastPeriod() {
        // Billing day today, usage only in the last ten days.
        TestLine.addCurrentPlan(billingDay = DateTime.now().dayOfMonth)
        val tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 3600 * 1000
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT OR REPLACE INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'ES', 21, 'EUR')")
            // A second carrier of the country, shown in the comparison, with a plan of 5 a month.
            execSQL("INSERT INTO carrier (_id, id_country, name, show_type) VALUES (2, 1, 'Other', 2)")
            execSQL("INSERT INTO plan (_id, id_carrier, id_adsl, name, type, quota, minimum_consumption, expired) VALUES (2, 2, 0, 'Plan 5', 1, 5, 0, 0)")
            // Prices in cents to any carrier at any time (period -1): the current plan 20/min and 8/SMS, the other
            // 15 per call plus 10/min and 12/SMS.
            for ((id, type, setup, minute, sms) in listOf(listOf(1, 4, 0, 20, 0), listOf(2, 5, 0, 0, 8), listOf(3, 4, 15, 10, 0), listOf(4, 5, 0, 0, 12))) {
                execSQL("INSERT INTO `limit` (_id, id_carrier_to, periodicity, type, price_call_setup, price_minute, price_sms, block_start, block_next) VALUES (?, -1, 0, ?, ?, ?, ?, 0, 0)",
                    arrayOf<Any>(id, type, setup, minute, sms))
            }
            for ((plan, limit) in listOf(1 to 1, 1 to 2, 2 to 3, 2 to 4)) {
                execSQL("INSERT INTO relation_plan_limit_period (id_plan, id_limit, id_period) VALUES (?, ?, -1)", arrayOf<Any>(plan, limit))
            }
            // One outgoing call of 3 minutes and one outgoing SMS, ten days ago.
            execSQL("INSERT INTO call (phone, status, datetime, datetime_end, duration_real, type, destination_type, country_code, is_roaming) VALUES ('600111222', 0, ?, ?, 180, 2, 0, '34', 0)",
                arrayOf<Any>(tenDaysAgo, tenDaysAgo + 180_000))
            execSQL("INSERT INTO sms (phone, status, sms_datetime, type, destination_type, country_code, is_roaming) VALUES ('600111222', 0, ?, 2, 0, '34', 0)",
                arrayOf<Any>(tenDaysAgo))
        }
        bill()

        // One period, from the first call to today: 10 days, so the usage is scaled to 28 days (x 2.8).
        // Current plan: its quota on the line (10) + (3 x 20 + 8) cents; the other: 5 + (15 + 3 x 10 + 12) cents.
        val rows = rows("SELECT id_plan, consumption FROM comparison WHERE block_type = 1 ORDER BY id_plan")
        assertEquals(listOf(1, 2), rows.map { it.first })
        assertEquals(10 + 68 * 2.8 / 100, rows[0].second, 1e-4)
        assertEquals(5 + 57 * 2.8 / 100, rows[1].second, 1e-4)
    }

    @Test
    fun callFromTheDayLimitIntoTheNightLimitPaysItsMinutesInBoth() {
        TestLine.addCurrentPlan(billingDay = DateTime.now().dayOfMonth)
        val start = DateTime.now().minusDays(10).withTime(19, 58, 0, 0).millis
        DatabaseHelper.getInstance().writableDatabase.apply {
            // Any day, from 08:00 to 20:00 and from 20:00 to 08:00.
            execSQL("INSERT INTO period (_id, sundays, saturdays, daily, time_start, time_end, description, festives) VALUES " +
                "(101, 1, 1, 1, '08:00', '20:00', 'day', 1), (102, 1, 1, 1, '20:00', '08:00', 'night', 1)")
            // 100 minutes a month to any carrier in each, at 15 per call: by day at 10/min, by night at 2/min.
            execSQL("INSERT INTO `limit` (_id, id_carrier_to, periodicity, type, minutes, price_call_setup, price_minute, block_start, block_next) VALUES " +
                "(1, -1, 2, 1, 100, 15, 10, 0, 0), (2, -1, 2, 1, 100, 15, 2, 0, 0)")
            execSQL("INSERT INTO relation_plan_limit_period (id_plan, id_limit, id_period) VALUES (1, 1, 101), (1, 2, 102)")
            // A 4-minute call from 19:58 to 20:02, ten days ago.
            execSQL("INSERT INTO call (phone, status, datetime, datetime_end, duration_real, duration_billing, type, destination_type, country_code, is_roaming) " +
                "VALUES ('600111222', 0, ?, ?, 240, 240, 2, 0, '34', 0)", arrayOf<Any>(start, start + 240_000))
        }
        bill()

        // The call setup once, 2 minutes by day and 2 by night.
        val price = DatabaseHelper.getInstance().readableDatabase.rawQuery("SELECT price FROM call", null).use { it.moveToFirst(); it.getDouble(0) }
        assertEquals(15 + 2 * 10 + 2 * 2.0, price, 1e-6)
    }

    @Test
    fun callFromASpentDayLimitIntoTheNightLimitPaysItsMinutesInBoth() {
        TestLine.addCurrentPlan(billingDay = DateTime.now().dayOfMonth)
        val noon = DateTime.now().minusDays(10).withTime(12, 0, 0, 0).millis
        val start = DateTime(noon).withTime(19, 58, 0, 0).millis
        DatabaseHelper.getInstance().writableDatabase.apply {
            // Any day, from 08:00 to 20:00 and from 20:00 to 08:00.
            execSQL("INSERT INTO period (_id, sundays, saturdays, daily, time_start, time_end, description, festives) VALUES " +
                "(101, 1, 1, 1, '08:00', '20:00', 'day', 1), (102, 1, 1, 1, '20:00', '08:00', 'night', 1)")
            // To any carrier, at 15 per call: 1 minute a month by day at 10/min, 100 by night at 2/min; past them 20/min.
            execSQL("INSERT INTO `limit` (_id, id_carrier_to, periodicity, type, minutes, price_call_setup, price_minute, block_start, block_next) VALUES " +
                "(1, -1, 2, 1, 1, 15, 10, 0, 0), (2, -1, 2, 1, 100, 15, 2, 0, 0), (3, -1, 0, 4, 0, 0, 20, 0, 0)")
            execSQL("INSERT INTO relation_plan_limit_period (id_plan, id_limit, id_period) VALUES (1, 1, 101), (1, 2, 102), (1, 3, -1)")
            // A 1-minute call at noon, which spends the day minute, then a 4-minute call from 19:58 to 20:02.
            for ((at, seconds) in listOf(noon to 60, start to 240)) {
                execSQL("INSERT INTO call (phone, status, datetime, datetime_end, duration_real, duration_billing, type, destination_type, country_code, is_roaming) " +
                    "VALUES ('600111222', 0, ?, ?, ?, ?, 2, 0, '34', 0)", arrayOf<Any>(at, at + seconds * 1000L, seconds, seconds))
            }
        }
        bill()

        // 2 minutes by day past the day minute, and 2 by night.
        val price = DatabaseHelper.getInstance().readableDatabase.rawQuery("SELECT price FROM call WHERE datetime = ?", arrayOf(start.toString()))
            .use { it.moveToFirst(); it.getDouble(0) }
        assertEquals(2 * 20 + 2 * 2.0, price, 1e-6)
    }

    /** Bills the stored calls and SMS as the plan screens do, and waits for the ComparisonService that BillingProcess starts. */
    private fun bill() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        BillingProcess(screen, true).executeTask()
        idleUntil({ "billing finished" }) { screen.isFinishing }
        TestLine.awaitComparison()
    }

    private fun rows(sql: String): List<Pair<Int, Double>> =
        DatabaseHelper.getInstance().readableDatabase.rawQuery(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) to c.getDouble(1) else null }.toList()
        }

    @Test
    fun filterBoxesLeftTickedAreShownTickedWhenTheFilterIsReopened() {
        TestLine.addCurrentPlan()
        val filter = Robolectric.buildActivity(WeplanComparisonFilterActivity::class.java).setup().get()
        filter.findViewById<CheckBox>(R.id.chk_calls_unlimited).performClick()
        filter.onBackPressed() // back keeps what the filter shows

        val reopened = Robolectric.buildActivity(WeplanComparisonFilterActivity::class.java).setup().get()
        assertTrue(reopened.findViewById<CheckBox>(R.id.chk_calls_unlimited).isChecked)
    }

    @Test
    fun carrierPickedUnderOneSearchIsTheOneUnpickedUnderTheNext() {
        TestLine.addCurrentPlan()
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT INTO carrier (_id, id_country, name, show_type) VALUES (2, 1, 'Alpha', 2)")
            execSQL("INSERT INTO carrier (_id, id_country, name, show_type) VALUES (3, 1, 'Gamma', 2)")
        }
        val filter = Robolectric.buildActivity(WeplanComparisonFilterActivity::class.java).setup().get()
        filter.findViewById<CheckBox>(R.id.chk_add_remove_carriers).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = filter.findViewById<EditText>(R.id.edt_search_carrier)
        val grid = filter.findViewById<GridView>(R.id.gv_carriers)
        fun shown() = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as Carrier).name }
        fun shows(vararg names: String) = idleUntil({ "${names.toList()}, shows ${shown()}" }) { shown() == names.toList() }

        search.setText("a")
        shows("Alpha", "Gamma")
        grid.performItemClick(null, 1, grid.adapter.getItemId(1)) // Gamma picked
        search.append("m")
        shows("Gamma")
        grid.performItemClick(null, 0, grid.adapter.getItemId(0)) // and unpicked
        filter.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse("no carrier left picked", filter.findViewById<CheckBox>(R.id.chk_add_remove_carriers).isChecked)
    }
}
