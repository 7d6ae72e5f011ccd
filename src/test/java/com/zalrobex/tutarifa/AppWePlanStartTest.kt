package com.zalrobex.tutarifa

import android.app.AlarmManager
import com.zalrobex.tutarifa.classic.alarms.AlarmCheckVersions
import com.zalrobex.tutarifa.classic.alarms.AlarmReceiverConsumptionSummary
import com.zalrobex.tutarifa.classic.alarms.AlarmReceiverPostDay
import com.zalrobex.tutarifa.classic.alarms.AlarmSendUserData
import com.zalrobex.tutarifa.classic.database.DatabaseConfig
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/**
 * AppWePlan.onCreate in the app's main process (the device stand-in names it after the application id): the classic
 * database is created from its asset and the app's alarms are scheduled; the process's start (its content providers)
 * loads Joda's zone data.
 */
@RunWith(RobolectricTestRunner::class)
class AppWePlanStartTest {

    @Test
    fun mainProcessStartCreatesDatabaseAndSchedulesAlarms() {
        val app = RuntimeEnvironment.getApplication() as AppWePlan

        assertTrue(app.getDatabasePath(DatabaseConfig.DATABASE_NAME).exists())
        assertEquals(DatabaseConfig.DATABASE_VERSION, DatabaseHelper.getInstance().readableDatabase.version)
        assertEquals(0L, RelationLinePlan.getDao().countOf())

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val byReceiver = alarms.associateBy { shadowOf(it.operation).savedIntent.component!!.className }
        assertEquals(
            setOf(AlarmSendUserData::class.java.name, AlarmReceiverPostDay::class.java.name,
                AlarmCheckVersions::class.java.name, AlarmReceiverConsumptionSummary::class.java.name),
            byReceiver.keys)
        // Send data repeats every 24 hours (config 8 of the shipped database).
        assertEquals(24 * AlarmManager.INTERVAL_HOUR, byReceiver.getValue(AlarmSendUserData::class.java.name).interval)
        assertTrue(byReceiver.getValue(AlarmReceiverPostDay::class.java.name).triggerAtMs > System.currentTimeMillis())
    }

    @Test
    fun processStartLoadsJodaTimeZones() {
        TestProcess.start() // the manifest's providers: androidx.startup's runs android.joda's initialiser

        // the JVM's zone as Joda takes it for its default zone, on a winter day: Madrid is an hour ahead of UTC
        val madrid = DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid"))
        assertEquals(3_600_000, madrid.getOffset(DateTime(2024, 1, 15, 12, 0, DateTimeZone.UTC)))
    }
}
