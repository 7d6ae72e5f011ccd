package com.zalrobex.tutarifa.classic.activity.alert

import com.zalrobex.tutarifa.assertShown
import android.app.NotificationManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.tutarifa.classic.models.Call
import com.zalrobex.utils.date.WeplanDate
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.classic.models.Alert
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine

/** "My alerts" of a registered user: the screen shows the stored alerts, saves the ones switched off or on, and a call over those on is notified. */
@RunWith(RobolectricTestRunner::class)
class AlertActivityTest {

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestLine.addCurrentPlan(registered = true)
        TestLine.addAlert(Alert.TYPE_SMS_QUANTITY, Alert.UNIT_SMS, 50.0)
        TestLine.addAlert(Alert.TYPE_DATA_MB, Alert.UNIT_MB, 900.0)
    }

    @After
    fun closeDatabase() {
        TestProcess.reset()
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
    fun twoAlertsSwitchedOnAreStoredAndACallOverThemIsNotified() {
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

        // a 3-minute outgoing call, as the SDK's call listener hands it to the app
        val app = RuntimeEnvironment.getApplication()
        Call.saveCallFromSdk(app, object : CallStat {
            override val type = CallStatType.OUTGOING
            override val date = WeplanDate(System.currentTimeMillis() - 600_000)
            override val phoneNumber = "600111222"
            override val totalDuration = TimeDuration.get(180_000)
            override val offhookTime = TimeDuration.get(180_000)
            override val coverage = CoverageStat.COVERAGE_UNKNOWN
            override val mobility = MobilityStat.UNINITIALIZED
            override val connection = ConnectionStat.MOBILE
            override fun hasCsfb() = false
        })
        val shown = app.getSystemService(NotificationManager::class.java).activeNotifications.map { it.id }
        assertTrue("call count and minutes notified, shown: $shown", shown.containsAll(listOf(10002, 10003)))
    }
}
