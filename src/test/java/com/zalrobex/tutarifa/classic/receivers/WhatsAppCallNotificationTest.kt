package com.zalrobex.tutarifa.classic.receivers

import android.content.pm.PackageInfo
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.zalrobex.sdk.core.SdkSettings
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.VoipConsumption
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.classic.utils.WhatsAppUtils
import com.zalrobex.weplansdk.RegisteredSdk
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats

/** The notification listener follows WhatsApp's call notification: a ringing call, then the call ended. */
@RunWith(RobolectricTestRunner::class)
class WhatsAppCallNotificationTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private fun installWhatsApp(app: AppWePlan, version: Int) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = WhatsAppUtils.WHATSAPP_PACKAGE_NAME
        @Suppress("DEPRECATION")
        versionCode = version
    })

    private fun whatsAppCall(app: AppWePlan, text: String, connected: Boolean): StatusBarNotification {
        val call = NotificationCompat.Builder(app, "calls").setOngoing(true).setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentText(text).setUsesChronometer(connected).build()
        return StatusBarNotification(WhatsAppUtils.WHATSAPP_PACKAGE_NAME, WhatsAppUtils.WHATSAPP_PACKAGE_NAME, 1, null, 0, 0,
            call, Process.myUserHandle(), null, System.currentTimeMillis())
    }

    @After
    fun dropSingletons() = TestProcess.reset()

    @Test
    fun ringingThenRemovedCallNotificationIsStoredAsTheCallState() {
        val app = RuntimeEnvironment.getApplication() as AppWePlan
        installWhatsApp(app, 400000)
        val posted = whatsAppCall(app, "Incoming voice call", connected = false)
        val listener = Robolectric.buildService(NotificationReceiver::class.java).create().get()

        listener.onNotificationPosted(posted)
        assertEquals(WhatsAppUtils.CallStates.RINGING, Preferences.getInstance(app).lastWhatsappCallState)

        listener.onNotificationRemoved(posted)
        assertEquals(WhatsAppUtils.CallStates.CALL_END, Preferences.getInstance(app).lastWhatsappCallState)
    }

    /**
     * An answered WhatsApp call with the SDK started as the app starts it: at the call's start and at its hang-up
     * WhatsAppUtils asks the SDK for an apps refresh (SdkSettings.requestAppConsumptionRefresh) and, once answered,
     * stores the call with the device's traffic meanwhile as a VoIP call of the current line plan.
     */
    @Test
    fun anAnsweredCallIsStoredAsAVoipCall() {
        val app = RuntimeEnvironment.getApplication() as AppWePlan
        RegisteredSdk.start(app)
        DatabaseHelper.create()
        TestLine.addCurrentPlan()
        installWhatsApp(app, 452000) // a version with video calls: the call's traffic is the device's
        val listener = Robolectric.buildService(NotificationReceiver::class.java).create().get()
        ShadowTrafficStats.setTotalRxBytes(1_000_000)
        ShadowTrafficStats.setTotalTxBytes(200_000)

        listener.onNotificationPosted(whatsAppCall(app, "Incoming voice call", connected = false))
        val inCall = whatsAppCall(app, "Ongoing voice call", connected = true)
        listener.onNotificationPosted(inCall)
        var answered = false // a request after the call start's one: its answer comes with, and after, the start's
        SdkSettings.requestAppConsumptionRefresh { answered = true }
        RegisteredSdk.waitFor { answered } // the start's answer has read the counters
        ShadowTrafficStats.setTotalRxBytes(1_250_000)
        ShadowTrafficStats.setTotalTxBytes(250_000)
        listener.onNotificationRemoved(inCall)

        val read = { VoipConsumption.getDao().queryForAll() }
        RegisteredSdk.waitFor { read().isNotEmpty() }
        RegisteredSdk.end(app)
        val call = read().single()
        assertEquals(WhatsAppUtils.WHATSAPP_PACKAGE_NAME, call.appPackage)
        assertEquals(1, call.type) // incoming voice
        assertEquals(1, call.relationLinePlan.id)
        assertTrue(answered)
        assertEquals(300_000.0, call.mobileBytes + call.wifiBytes, 0.0)
    }
}
