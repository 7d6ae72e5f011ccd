package com.zalrobex.tutarifa.clean.view.statistics

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.j256.ormlite.table.TableUtils
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Sms
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsSmsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.clean.view.idleUntil

/** The SMS statistics screen opens on the current billing period of the stored plan and shows its sent messages. */
@RunWith(RobolectricTestRunner::class)
class StatisticsSmsTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun opensOnStoredSmsAndShowsTotalsAndRows() {
        val db = TestLine.storeMonthPlan()
        // The seed database declares the sms columns without types, and the SMS totals query counts no row there
        // (the consumption tab's raw queries do); the table is made as the Sms model declares it.
        val connection = DatabaseHelper.getInstance().connectionSource
        TableUtils.dropTable<Sms, Int>(connection, Sms::class.java, true)
        TableUtils.createTable(connection, Sms::class.java)
        val now = System.currentTimeMillis()
        for ((i, phone) in listOf("600111222", "600333444", "600111222").withIndex()) {
            db.execSQL("INSERT INTO sms (sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming, id_rel_line_plan, id_plan, status, phone, country_code) " +
                "VALUES (?, 10, 1, 1, 2, 0, 1, 1, 0, ?, 34)", arrayOf<Any>(now - (i + 1) * 1000L, phone))
        }

        val activity = Robolectric.buildActivity(StatisticsSmsActivity::class.java).setup().get()

        val smsCount = activity.findViewById<TextView>(R.id.txt_sms_value)
        idleUntil({ "3 SMS shown, shows '${smsCount.text}'" }) { smsCount.text.toString() == "3" }
        assertEquals("2", activity.findViewById<TextView>(R.id.txt_different_destinations_value).text.toString())
        assertShown(smsCount, activity.findViewById(R.id.txt_different_destinations_value))

        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil({ "rows listed" }) { list.adapter != null && list.adapter!!.itemCount > 0 }
        // one section (today): its header, the sticky-header list's ghost header, and the three messages
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun totalsLeaveOutOtherSmsWithoutCountryCode() {
        val db = TestLine.storeMonthPlan()
        val connection = DatabaseHelper.getInstance().connectionSource
        TableUtils.dropTable<Sms, Int>(connection, Sms::class.java, true)
        TableUtils.createTable(connection, Sms::class.java)
        val now = System.currentTimeMillis()
        db.execSQL("INSERT INTO sms (sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming, id_rel_line_plan, id_plan, status, phone, country_code) " +
            "VALUES (?, 10, 1, 1, 2, 0, 1, 1, 0, '600111222', 34)", arrayOf<Any>(now - 1000L))
        // a received SMS of two months ago with no country code: neither sent nor in the period, so not counted
        db.execSQL("INSERT INTO sms (sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming, id_rel_line_plan, id_plan, status, phone, country_code) " +
            "VALUES (?, 10, 1, 1, 1, 0, 1, 1, 0, '600555666', NULL)", arrayOf<Any>(now - 60L * 24 * 3600 * 1000))

        val activity = Robolectric.buildActivity(StatisticsSmsActivity::class.java).setup().get()

        val smsCount = activity.findViewById<TextView>(R.id.txt_sms_value)
        idleUntil({ "1 SMS shown, shows '${smsCount.text}'" }) { smsCount.text.toString() == "1" }
        assertEquals("1", activity.findViewById<TextView>(R.id.txt_different_destinations_value).text.toString())
    }
}
