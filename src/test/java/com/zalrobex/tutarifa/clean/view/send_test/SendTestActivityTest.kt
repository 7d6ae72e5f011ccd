package com.zalrobex.tutarifa.clean.view.send_test

import android.content.Intent
import com.zalrobex.tutarifa.assertShown
import android.view.View
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.clean.view.idleUntil

/**
 * The send-data test screen, opened by the intent its launcher shortcut carries (SendWeplanDataShortcutManager; nothing
 * in the app adds the shortcut), uploads the unsent SMS on its SMS button and marks them sent.
 */
@RunWith(RobolectricTestRunner::class)
class SendTestActivityTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun smsButtonSendsUnsentSms() {
        val db = TestLine.storeMonthPlan()
        val now = System.currentTimeMillis()
        for (i in 1..2) {
            db.execSQL("INSERT INTO sms (sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming, id_rel_line_plan, id_plan, status, phone, country_code) " +
                "VALUES (?, 10, 1, 1, 2, 0, 1, 1, 0, '600111222', 34)", arrayOf<Any>(now - i * 1000L))
        }
        fun unsent() = db.rawQuery("SELECT COUNT(*) FROM sms WHERE status = 0", null).use { it.moveToFirst(); it.getInt(0) }
        assertEquals(2, unsent())

        // the shortcut's intent
        val intent = Intent(RuntimeEnvironment.getApplication(), SendTestActivity::class.java).setAction(Intent.ACTION_MAIN)
        val activity = Robolectric.buildActivity(SendTestActivity::class.java, intent).setup().get()
        assertShown(activity.findViewById(R.id.sendSmsButton))
        activity.findViewById<View>(R.id.sendSmsButton).performClick()

        idleUntil({ "SMS marked sent, ${unsent()} unsent" }) { unsent() == 0 }
    }
}
