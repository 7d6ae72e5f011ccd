package com.zalrobex.tutarifa.classic.utils

import android.app.NotificationManager
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Alert
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine

/** The usage alerts the user set: reaching the number of SMS of an SMS-quantity alert is notified once per period. */
@RunWith(RobolectricTestRunner::class)
class UsageAlertsTest {

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestLine.addCurrentPlan()
    }

    @After
    fun closeDatabase() {
        TestProcess.reset()
    }

    private fun sendSms() {
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "INSERT INTO sms (id_carrier_to, sms_datetime, price, counts_minimum_consumption, counts_limit, type, is_roaming," +
                " id_rel_line_plan, status, phone, id_plan) VALUES (0, ?, 0, 1, 1, 2, 0, 1, 0, '600000002', 1)",
            arrayOf<Any>(System.currentTimeMillis() - 60_000))
    }

    @Test
    fun smsQuantityAlertIsNotifiedOnceWhenReached() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(NotificationManager::class.java)
        TestLine.addAlert(Alert.TYPE_SMS_QUANTITY, Alert.UNIT_SMS, 2.0)

        sendSms()
        AlertUtils.checkSmsAlerts(app)
        assertTrue(notifications.activeNotifications.isEmpty())

        sendSms()
        AlertUtils.checkSmsAlerts(app)
        val notice = notifications.activeNotifications.single { it.id == 10005 }
        assertEquals(String.format(app.getString(R.string.alert_notification_general), 2, app.getString(R.string.general_sms)),
            shadowOf(notice.notification).contentText)
        assertEquals(Alert.NOTIFIED, Alert.getAlert(Alert.TYPE_SMS_QUANTITY).notified)

        notifications.cancelAll()
        sendSms()
        AlertUtils.checkSmsAlerts(app)
        assertTrue(notifications.activeNotifications.isEmpty())
    }
}
