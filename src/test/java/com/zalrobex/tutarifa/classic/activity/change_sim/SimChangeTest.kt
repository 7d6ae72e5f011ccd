package com.zalrobex.tutarifa.classic.activity.change_sim

import android.app.NotificationManager
import android.content.Intent
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.classic.receivers.OnNewSimDetected
import com.zalrobex.tutarifa.classic.utils.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestLine

/**
 * A new SIM in the device: the broadcast SimStateReceiver sends (OnNewSimDetected) keeps the old line's number
 * and notifies the user once; tapping the notification opens the change-SIM screen.
 */
@RunWith(RobolectricTestRunner::class)
class SimChangeTest {

    private lateinit var app: AppWePlan

    @Before
    fun createDatabaseWithPlan() {
        app = TestProcess.start()
        TestLine.addCurrentPlan()
    }

    @After
    fun closeDatabase() {
        TestProcess.reset()
    }

    private fun newSimBroadcast() = Intent(app.packageName + OnNewSimDetected.ACTION_ON_NEW_SIM_DETECTED)
        .putExtra(OnNewSimDetected.NEW_SIM_IMSI_KEY, "21407")

    @Test
    fun newSimIsNotifiedOnceAndItsNotificationOpensTheChangeSimScreen() {
        val notifications = app.getSystemService(NotificationManager::class.java)

        OnNewSimDetected().onReceive(app, newSimBroadcast())

        val preferences = Preferences.getInstance(app)
        assertTrue(preferences.isNewSimNotConfigurated)
        assertEquals("600000001", preferences.numberDetectedOnLoginWithOtherSIM)
        val notification = notifications.activeNotifications.single { it.id == 1010 }

        // The same SIM again, before it is configured: no second notice.
        notifications.cancelAll()
        OnNewSimDetected().onReceive(app, newSimBroadcast())
        assertTrue(notifications.activeNotifications.isEmpty())

        val tap = shadowOf(notification.notification.contentIntent).savedIntent
        ChangeSimNotificationsActionsBroadcast().onReceive(app, tap)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ChangeSimActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(ChangeSimActivity::class.java, started).setup().get()
        assertFalse(screen.isFinishing)
    }
}
