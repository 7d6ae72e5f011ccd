package com.zalrobex.tutarifa.classic.receivers

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.classic.alarms.AlarmReceiverBillingPeriod
import com.zalrobex.tutarifa.classic.alarms.AlarmReceiverPermanence
import com.zalrobex.tutarifa.classic.alarms.AlarmReceiverPostDay
import com.zalrobex.tutarifa.classic.alarms.AlarmSendUserData
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Alert
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils
import com.zalrobex.tutarifa.classic.utils.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.clean.view.idleUntil

/**
 * The classic receivers and alarm receivers, each run by onReceive with the intent its alarm or the system
 * delivers, over the classic database of an account with a current plan.
 */
@RunWith(RobolectricTestRunner::class)
class ClassicReceiversTest {

    private lateinit var app: AppWePlan

    @Before
    fun createDatabase() {
        app = TestProcess.start()
    }

    @After
    fun closeDatabase() {
        TestProcess.reset()
    }

    private fun scheduled(): Map<String, Long> =
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .associate { shadowOf(it.operation).savedIntent.component!!.className to it.triggerAtMs }

    private fun notificationIds(): List<Int> =
        app.getSystemService(NotificationManager::class.java).activeNotifications.map { it.id }

    private fun daysMillis(days: Int) = days * 24L * 3600 * 1000

    @Test
    fun bootSchedulesTheBillingPeriodAndPermanenceAlarmsOfTheCurrentPlan() {
        TestLine.addCurrentPlan(permanence = System.currentTimeMillis() + daysMillis(60))
        TestLine.addAlert(Alert.TYPE_PERMANENCE, Alert.UNIT_DAYS, 30.0)

        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))

        val alarms = scheduled()
        assertTrue(alarms.keys.containsAll(listOf(AlarmSendUserData::class.java.name, AlarmReceiverPostDay::class.java.name,
            AlarmReceiverBillingPeriod::class.java.name, AlarmReceiverPermanence::class.java.name)))
        // Thirty days before the permanence ends, at 09:00.
        val permanenceAlarm = alarms.getValue(AlarmReceiverPermanence::class.java.name)
        assertTrue(permanenceAlarm in System.currentTimeMillis() + daysMillis(29)..System.currentTimeMillis() + daysMillis(31))
    }

    @Test
    fun billingPeriodAlarmNotifiesResetsAlertsComparesAndReschedules() {
        TestLine.addCurrentPlan()
        TestLine.addAlert(Alert.TYPE_BILLING_PERIOD, Alert.UNIT_DAYS, 0.0)
        TestLine.addAlert(Alert.TYPE_DATA_MB, Alert.UNIT_MB, 500.0, notified = 1)

        AlarmReceiverBillingPeriod().onReceive(app, Intent(app, AlarmReceiverBillingPeriod::class.java))

        assertTrue(notificationIds().contains(10001))
        assertEquals(0, Alert.getAlert(Alert.TYPE_DATA_MB).notified)
        TestLine.awaitComparison() // the ComparisonService it started, which the phone runs, priced the plan
        assertTrue(longs("SELECT id_plan FROM comparison WHERE block_type = 1").contains(1L))
        // The next period starts on billing day 5, at 09:xx, within the coming month.
        val next = scheduled().getValue(AlarmReceiverBillingPeriod::class.java.name)
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + daysMillis(32))
    }

    @Test
    fun permanenceAlarmNotifiesTheDaysLeftOnceAndMarksTheAlertNotified() {
        TestLine.addCurrentPlan(permanence = System.currentTimeMillis() + daysMillis(5) + 3600_000)
        TestLine.addAlert(Alert.TYPE_PERMANENCE, Alert.UNIT_DAYS, 30.0)

        AlarmReceiverPermanence().onReceive(app, Intent(app, AlarmReceiverPermanence::class.java))

        val notification = app.getSystemService(NotificationManager::class.java).activeNotifications.single { it.id == 10013 }
        assertEquals(app.resources.getQuantityString(com.zalrobex.tutarifa.R.plurals.alert_notification_permanence, 5, 5),
            shadowOf(notification.notification).contentText)
        assertEquals(Alert.NOTIFIED, Alert.getAlert(Alert.TYPE_PERMANENCE).notified)
    }

    @Test
    fun postDayAlarmDeletesCallsAndSmsOlderThanSixMonthsAndReschedules() {
        val db = DatabaseHelper.getInstance().writableDatabase
        val old = System.currentTimeMillis() - daysMillis(200)
        val recent = System.currentTimeMillis() - daysMillis(3)
        for (time in listOf(old, recent)) {
            db.execSQL("INSERT INTO call (phone, status, datetime, datetime_end, duration_real, type) VALUES ('600', 0, ?, ?, 60, 1)",
                arrayOf<Any>(time, time + 60_000))
            db.execSQL("INSERT INTO sms (phone, status, sms_datetime, type) VALUES ('600', 0, ?, 1)", arrayOf<Any>(time))
        }

        AlarmReceiverPostDay().onReceive(app, Intent(app, AlarmReceiverPostDay::class.java))

        assertEquals(listOf(recent), longs("SELECT datetime FROM call"))
        assertEquals(listOf(recent), longs("SELECT sms_datetime FROM sms"))
        assertTrue(scheduled().getValue(AlarmReceiverPostDay::class.java.name) in
            System.currentTimeMillis()..System.currentTimeMillis() + daysMillis(1) + 60_000)
    }

    private fun longs(sql: String): List<Long> =
        DatabaseHelper.getInstance().readableDatabase.rawQuery(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }

    @Test
    fun upgradeOfThisPackageStoresTheNewAppVersionAndSchedulesTheAlarms() {
        TestLine.addCurrentPlan()

        UpgradeReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.packageName)))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(AppVersionUtils.getAppVersion(app).toString(), RelationWeplanDeviceIdentity.getCurrent().appVersion)
        assertTrue(scheduled().keys.containsAll(listOf(AlarmSendUserData::class.java.name, AlarmReceiverBillingPeriod::class.java.name)))
    }

    @Test
    fun appMonitorRestartStartsTheMonitorServiceThatStoresTheAppOpened() {
        val now = System.currentTimeMillis()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
            .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).setTimeStamp(now - 1000).setPackage("com.example.chat").build())

        AppMonitorRestartReceiver().onReceive(app, Intent(app, AppMonitorRestartReceiver::class.java))

        idleUntil("the app opened stored") { Preferences.getInstance(app).lastAppMonitorOpen.isNotEmpty() } // by AppMonitorService, which the phone runs
        assertEquals("com.example.chat", Preferences.getInstance(app).lastAppMonitorOpen)
    }
}
