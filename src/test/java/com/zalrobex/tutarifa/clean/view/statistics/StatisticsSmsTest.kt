package com.zalrobex.tutarifa.clean.view.statistics

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.clean.view.StoredLinePlan
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsSmsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SMS statistics screen opens on the current billing period of the stored plan and shows its sent messages. */
@RunWith(RobolectricTestRunner::class)
class StatisticsSmsTest {

    @After
    fun closeDatabase() = StoredLinePlan.close()

    private fun idleUntil(what: () -> String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("never: ${what()}")
            Thread.sleep(20)
        }
    }

    @Test
    fun opensOnStoredSmsAndShowsTotalsAndRows() {
        val db = StoredLinePlan.create()
        val now = System.currentTimeMillis()
        for ((i, phone) in listOf("600111222", "600333444", "600111222").withIndex()) {
            db.execSQL("INSERT INTO sms (sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming, id_rel_line_plan, status, phone, country_code) " +
                "VALUES (?, 10, 1, 1, 2, 0, 1, 0, ?, 34)", arrayOf<Any>(now - (i + 1) * 1000L, phone))
        }

        val activity = Robolectric.buildActivity(StatisticsSmsActivity::class.java).setup().get()

        val smsCount = activity.findViewById<TextView>(R.id.txt_sms_value)
        val navigator = activity.findViewById<com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator>(R.id.billing_period_navigator)
        idleUntil({ "3 SMS shown, shows '${smsCount.text}' country ${com.zalrobex.tutarifa.classic.models.Country.getCurrent()?.countryCode} intl ${com.zalrobex.tutarifa.AppWePlan.includeInternationalEvents} " +
            "period ${navigator.current?.period} now ${now} all ${com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory.getRepository().getTotalSmsConsumption(0, Long.MAX_VALUE).smsCount} " +
            "in period ${navigator.current?.period?.let { com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory.getRepository().getTotalSmsConsumption(it.startMillis, it.endMillis).smsCount }}" }) { smsCount.text.toString() == "3" }
        assertEquals("2", activity.findViewById<TextView>(R.id.txt_different_destinations_value).text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        idleUntil({ "rows listed" }) { list.adapter != null && list.adapter!!.itemCount > 0 }
        // one section (today): its header and the three messages
        assertEquals(4, list.adapter!!.itemCount)
    }
}
