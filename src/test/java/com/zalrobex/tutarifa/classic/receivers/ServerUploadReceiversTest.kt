package com.zalrobex.tutarifa.classic.receivers

import android.app.AlarmManager
import android.content.Intent
import android.net.ConnectivityManager
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.classic.alarms.AlarmRetrySendRankingResults
import com.zalrobex.tutarifa.classic.alarms.AlarmSendUserData
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowTrafficStats

/**
 * The receivers whose work goes to the REST API, each run by onReceive for a signed-in account (REST token) with a
 * line plan.
 */
@RunWith(RobolectricTestRunner::class)
class ServerUploadReceiversTest : ServerAppTest() {

    private val app get() = RuntimeEnvironment.getApplication() as AppWePlan

    /** A signed-in account (REST token) whose line has a plan since the 1st of last month. */
    private fun signedInWithLinePlan(email: String) {
        TestLine.signUpByEmail(email, "secret-9")
        TestLine.setUpAccount()
        val rwd = RelationWeplanDeviceIdentity.getCurrent().id
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT OR IGNORE INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'es', 0, 'EUR')")
            execSQL("INSERT OR IGNORE INTO carrier (_id, id_country, name) VALUES (1, 1, 'Carrier')")
            execSQL("INSERT OR IGNORE INTO plan (_id, id_carrier, name, type, quota) VALUES (1, 1, 'Plan', 1, 10)")
            execSQL("INSERT INTO relation_line_plan (_id, billing_day, id_plan, id_line, id_relation_weplan_device, quota, permanence, creation_datetime, end_datetime, is_upgraded) " +
                "VALUES (1, 1, 1, 1, ?, 10, 0, ?, 0, 0)", arrayOf<Any>(rwd, DateTime.now().minusMonths(1).withDayOfMonth(1).withTimeAtStartOfDay().millis))
        }
    }

    private fun callStatus(): Long = DatabaseHelper.getInstance().readableDatabase.rawQuery("SELECT status FROM call", null).use {
        it.moveToFirst()
        it.getLong(0)
    }

    /**
     * The uploads of calls, SMS, summaries, ranking results and traffic are answered in the client itself
     * (RetrofitApiCalls gives a FakeEmptyResponse): what is observable is that they are kept as sent. The versions
     * update goes to the server.
     */
    @Test
    fun sendUserDataAlarmMarksTheCallsSentAndSendsTheVersionsToTheServer() {
        signedInWithLinePlan("calls@example.com")
        val now = System.currentTimeMillis()
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "INSERT INTO call (phone, status, datetime, datetime_end, duration_real, duration_billing, price, type, id_rel_line_plan, id_plan, is_roaming, counts_minimum_consumption, counts_limit, country_code) " +
                "VALUES ('600111222', 0, ?, ?, 60, 60, 10, 2, 1, 1, 0, 1, 1, '34')", arrayOf<Any>(now - 120_000, now - 60_000))
        val accountId = (server.account("calls@example.com")!!["id"] as Number).toInt()
        ShadowBuild.setVersionRelease("15.1") // the system was updated since the account setup

        AlarmSendUserData().onReceive(app, Intent(app, AlarmSendUserData::class.java))

        idleUntil("the calls kept as sent") { callStatus() == 1L }
        idleUntil("the new versions on the server") {
            (server.relations(accountId).single()["versions"] as Map<*, *>?)?.get("osVersion") == "15.1"
        }
    }

    @Test
    fun rankingRetryAlarmSendsTheResultsThenResetsTheAttemptsAndCancelsTheRetry() {
        signedInWithLinePlan("ranking@example.com")
        Preferences.getInstance(app).setSharedAttempsForSendRankingResult(2)
        AlarmsVarious.createAlarmRetrySendRankingResults(app)
        assertTrue(retryScheduled())

        AlarmRetrySendRankingResults().onReceive(app, Intent(app, AlarmRetrySendRankingResults::class.java))

        idleUntil("the attempts reset") { Preferences.getInstance(app).sharedAttempsForSendRankingResult == 0 }
        assertFalse(retryScheduled())
    }

    private fun retryScheduled(): Boolean = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .any { shadowOf(it.operation).savedIntent.component?.className == AlarmRetrySendRankingResults::class.java.name }

    @Test
    fun connectionOnMobileSendsTheTrafficSinceBootOnce() {
        signedInWithLinePlan("traffic@example.com")
        ShadowTrafficStats.setMobileRxBytes(1000)
        ShadowTrafficStats.setMobileTxBytes(500)
        ShadowTrafficStats.setTotalRxBytes(5000)
        ShadowTrafficStats.setTotalTxBytes(2500)

        ConnectionReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))

        idleUntil("the traffic kept as sent") { Preferences.getInstance(app).isDataUsageSinceLastBootSent }
    }
}
