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

/**
 * The usage alerts the user set: reaching the number of SMS of an SMS-quantity alert is notified once per period, and a
 * data cost alert when the data's price reaches its amount.
 */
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

    @Test
    fun dataCostAlertIsNotifiedWhenTheDataPriceReachesItsAmount() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(NotificationManager::class.java)
        TestLine.addAlert(Alert.TYPE_DATA_CONSUMPTION, Alert.UNIT_CURRENCY, 2.0)
        val useMobileData = { networkType: Int, cents: Int ->
            DatabaseHelper.getInstance().writableDatabase.execSQL("INSERT INTO internet_data_daily (id_rlp, datetime, network_type," +
                " connection_type, price, bytes_in, bytes_out, duration, sent) VALUES (1, ?, ?, 2, ?, 50000000, 1000000, 3600000, 0)",
                arrayOf<Any>(org.joda.time.DateTime.now().withTimeAtStartOfDay().millis, networkType, cents))
        }

        useMobileData(13, 120) // 1.45 with Spain's 21% taxes: under the alert's 2
        AlertUtils.checkDataAlerts(app)
        assertTrue(notifications.activeNotifications.isEmpty())

        useMobileData(3, 60) // 2.18 in all
        AlertUtils.checkDataAlerts(app)
        assertEquals(listOf(10008), notifications.activeNotifications.map { it.id })
    }
}
