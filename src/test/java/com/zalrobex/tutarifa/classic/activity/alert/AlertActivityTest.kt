package com.zalrobex.tutarifa.classic.activity.alert

import com.zalrobex.tutarifa.assertShown
import android.widget.CheckBox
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

/** "My alerts" of a registered user: the screen shows the stored alerts and saves the ones switched off. */
@RunWith(RobolectricTestRunner::class)
class AlertActivityTest {

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestProcess.bindCacheService()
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
}
