package com.zalrobex.tutarifa.clean.fcm

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceClientQueue
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsDataActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * FCM messages as the messaging library hands them to the app: its FcmBroadcastProcessor (which its receiver runs for
 * what Play services delivers, and FirebaseMessaging for a new token) starts or binds FCMListenerService through a
 * com.google.firebase.MESSAGING_EVENT intent, and the phone runs the service. A push with a notification part and
 * `screen` or `url` data posts a notification that opens that screen or URL; a new token of a registered device
 * reaches the legacy web service (SignUp / GCMregisterWithGCMResponse).
 */
@RunWith(RobolectricTestRunner::class)
class FCMListenerServiceTest : ServerAppTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /**
     * A high-priority message [id] as Play services delivers it: the notification part under gcm.n.*, the data keys as
     * they are.
     */
    private fun push(id: String, vararg data: Pair<String, String>) = Intent("com.google.android.c2dm.intent.RECEIVE")
        .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        .putExtra("from", "sender")
        .putExtra("google.message_id", id)
        .putExtra("gcm.n.e", "1")
        .putExtra("gcm.n.title", "Weplan")
        .putExtra("gcm.n.body", "News")
        .apply { data.forEach { (k, v) -> putExtra(k, v) } }

    @Test
    fun newTokenOfRegisteredDeviceReachesTheServer() {
        TestLine.signUpAsNonRegistered()

        FcmBroadcastProcessor(app).process(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-fcm-token"))

        WebServiceClientQueue.awaitDone { server.relations(WeplanAccount.getCurrent()!!.id).single()["gcmId"] == "new-fcm-token" }
    }

    @Test
    fun screenPushPostsNotificationOpeningThatScreen() {
        FcmBroadcastProcessor(app).process(push("0:1", "screen" to "data_statistics"))
        idleUntil("the push's notification") { shadowOf(notifications).getNotification(4108) != null }

        val posted = shadowOf(notifications).getNotification(4108)
        assertEquals("Weplan", shadowOf(posted).contentTitle)
        assertEquals("News", shadowOf(posted).contentText)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(StatisticsDataActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun urlPushPostsNotificationOpeningTheUrl() {
        FcmBroadcastProcessor(app).process(push("0:2", "url" to "https://example.com/offer", "screen" to "my_plan"))
        idleUntil("the push's notification") { shadowOf(notifications).getNotification(4106) != null }

        val opens = shadowOf(shadowOf(notifications).getNotification(4106).contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://example.com/offer", opens.dataString)
        assertEquals(null, shadowOf(notifications).getNotification(4108))
    }
}
