package com.zalrobex.tutarifa.classic.receivers

import android.content.pm.PackageInfo
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.classic.utils.WhatsAppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification listener follows WhatsApp's call notification: a ringing call, then the call ended. */
@RunWith(RobolectricTestRunner::class)
class WhatsAppCallNotificationTest {

    @After
    fun dropSingletons() {
        DatabaseHelper.getInstance().close()
        Preferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun ringingThenRemovedCallNotificationIsStoredAsTheCallState() {
        val app = RuntimeEnvironment.getApplication() as AppWePlan
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = WhatsAppUtils.WHATSAPP_PACKAGE_NAME
            @Suppress("DEPRECATION")
            versionCode = 400000
        })
        val call = NotificationCompat.Builder(app, "calls").setOngoing(true).setCategory(NotificationCompat.CATEGORY_CALL)
            .setContentText("Incoming voice call").build()
        val posted = StatusBarNotification(WhatsAppUtils.WHATSAPP_PACKAGE_NAME, WhatsAppUtils.WHATSAPP_PACKAGE_NAME, 1, null, 0, 0,
            call, Process.myUserHandle(), null, System.currentTimeMillis())
        val listener = Robolectric.buildService(NotificationReceiver::class.java).create().get()

        listener.onNotificationPosted(posted)
        assertEquals(WhatsAppUtils.CallStates.RINGING, Preferences.getInstance(app).lastWhatsappCallState)

        listener.onNotificationRemoved(posted)
        assertEquals(WhatsAppUtils.CallStates.CALL_END, Preferences.getInstance(app).lastWhatsappCallState)
    }
}
