package com.zalrobex.tutarifa.classic.activity.alert

import com.zalrobex.tutarifa.assertShown
import android.app.NotificationManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.PhoneSim
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.getKpiControllerProvider
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.models.Alert
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestServer

/** "My alerts" of a registered user: the screen shows the stored alerts, saves the ones switched off or on, and a call that passes one of those on is notified. */
@RunWith(RobolectricTestRunner::class)
class AlertActivityTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    @Before
    fun createDatabaseWithPlan() {
        PhoneSim.insert(TestProcess.start())
        TestLine.addCurrentPlan(registered = true)
        TestLine.addAlert(Alert.TYPE_SMS_QUANTITY, Alert.UNIT_SMS, 50.0)
        TestLine.addAlert(Alert.TYPE_DATA_MB, Alert.UNIT_MB, 900.0)
    }

    @After
    fun closeDatabase() {
        RegisteredSdk.end(RuntimeEnvironment.getApplication()) // the SDK's service stopped, its databases closed, the process reset
    }

    @Test
    fun switchedOffAlertIsSavedAndTheOthersKept() {
        val screen = Robolectric.buildActivity(AlertActivity::class.java).setup().get()
        val smsTotal = screen.findViewById<CheckBox>(R.id.chk_sms_total)
        assertTrue(smsTotal.isChecked)
        assertShown(smsTotal, screen.findViewById(R.id.tvSmsBodyBNumber), screen.findViewById(R.id.tvDataBodyBNumber),
            screen.findViewById(R.id.btnSaveAlert))

        smsTotal.performClick()
        screen.findViewById<android.view.View>(R.id.btnSaveAlert).performClick()

        assertEquals(Alert.NOT_ACTIVE, Alert.getAlert(Alert.TYPE_SMS_QUANTITY).status)
        assertEquals(Alert.ACTIVE, Alert.getAlert(Alert.TYPE_DATA_MB).status)
        assertEquals(900.0, Alert.getAlert(Alert.TYPE_DATA_MB).quantity, 0.0)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun alertSwitchedOffThenOnAgainWithItsValueIsOn() {
        val off = Robolectric.buildActivity(AlertActivity::class.java).setup().get()
        off.findViewById<CheckBox>(R.id.chk_sms_total).performClick()
        off.findViewById<View>(R.id.btnSaveAlert).performClick()
        assertEquals(Alert.NOT_ACTIVE, Alert.getAlert(Alert.TYPE_SMS_QUANTITY).status)

        val on = Robolectric.buildActivity(AlertActivity::class.java).setup().get()
        on.findViewById<CheckBox>(R.id.chk_sms_total).performClick()
        on.findViewById<EditText>(R.id.etSmsBodyB).setText("50")
        on.findViewById<View>(R.id.btnSaveAlert).performClick()

        assertEquals(Alert.ACTIVE, Alert.getAlert(Alert.TYPE_SMS_QUANTITY).status)
        assertEquals(50.0, Alert.getAlert(Alert.TYPE_SMS_QUANTITY).quantity, 0.0)
    }

    @Test
    fun twoAlertsSwitchedOnAreStoredAndTheCallThatPassesOneIsNotified() {
        val screen = Robolectric.buildActivity(AlertActivity::class.java).setup().get()
        // the seed database's call alerts, off: a call count of 1 and 2 minutes switched on
        screen.findViewById<CheckBox>(R.id.chk_call_quantity).performClick()
        screen.findViewById<EditText>(R.id.etCallBodyD).setText("1")
        screen.findViewById<CheckBox>(R.id.chk_call_min).performClick()
        screen.findViewById<EditText>(R.id.etCallBodyE).setText("2")
        screen.findViewById<View>(R.id.btnSaveAlert).performClick()

        assertEquals(listOf(Alert.ACTIVE, Alert.ACTIVE), listOf(Alert.TYPE_CALL_QUANTITY, Alert.TYPE_CALL_MINUTES).map { Alert.getAlert(it).status })
        assertEquals(1.0, Alert.getAlert(Alert.TYPE_CALL_QUANTITY).quantity, 0.0)
        assertEquals(2.0, Alert.getAlert(Alert.TYPE_CALL_MINUTES).quantity, 0.0)

        // the SDK started (the permission screen's grant), a call that the phone reports as call states: the SDK hands
        // it to the app's call listener, whose save checks the alerts; one call reaches the call count, not 2 minutes
        val app = RuntimeEnvironment.getApplication()
        RegisteredSdk.start(app)
        app.getKpiControllerProvider().phoneCall.enable()
        PhoneSim.call(app, "", TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE)
        val shown = { app.getSystemService(NotificationManager::class.java).activeNotifications.map { it.id } }
        RegisteredSdk.waitFor { 10002 in shown() && ShadowToast.shownToastCount() > 0 }
        app.getKpiControllerProvider().phoneCall.disable()
        assertEquals("call count notified, shown: ${shown()}", listOf(true, false), listOf(10002, 10003).map { it in shown() })
        assertEquals(listOf(Alert.NOTIFIED, Alert.NOT_NOTIFIED), listOf(Alert.TYPE_CALL_QUANTITY, Alert.TYPE_CALL_MINUTES).map { Alert.getAlert(it).notified })
        assertEquals(app.getString(R.string.alert_last_call_free), ShadowToast.getTextOfLatestToast()) // the plan has no call limit
    }

    @Test
    fun alertOfASharedMinutesAndSmsLimitStaysOnThroughASave() {
        // the plan's limit: 5 destinations for minutes and SMS together, whose alert the screen adds, on
        val db = com.zalrobex.tutarifa.classic.database.DatabaseHelper.getInstance().writableDatabase
        db.execSQL("INSERT INTO \"limit\" (_id, id_carrier_to, periodicity, type, minutes, destinations) VALUES (50, -1, 2, 7, 0, 5)")
        db.execSQL("INSERT INTO relation_plan_limit_period (id_plan, id_limit, id_period) VALUES (1, 50, -1)")
        Robolectric.buildActivity(AlertActivity::class.java).setup().get().findViewById<View>(R.id.btnSaveAlert).performClick()

        val reopened = Robolectric.buildActivity(AlertActivity::class.java).setup().get()
        assertTrue(reopened.findViewById<CheckBox>(R.id.chk_call_limit_a).isChecked)
        assertEquals(Alert.ACTIVE, Alert.getAlertLimit(Alert.TYPE_SHARED_UNITS, 50, 1).status)
    }
}
