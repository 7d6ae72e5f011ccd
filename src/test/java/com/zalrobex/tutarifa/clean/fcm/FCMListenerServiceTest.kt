package com.zalrobex.tutarifa.clean.fcm

import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceClientQueue
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsDataActivity
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * FCM messages as the messaging library hands them to the app. A push comes as Play services delivers it, an ordered
 * c2dm RECEIVE broadcast, to the library's FirebaseInstanceIdReceiver, whose FcmBroadcastProcessor starts
 * FCMListenerService (a com.google.firebase.MESSAGING_EVENT intent), which the phone runs; a new token comes as
 * FirebaseMessaging hands it on, through the same FcmBroadcastProcessor, which binds the service. A push with a
 * notification part and `screen` or `url` data, while the app is open, posts a notification that opens that screen or
 * URL; a new token of a registered device reaches the legacy web service (SignUp / GCMregisterWithGCMResponse).
 */
@RunWith(RobolectricTestRunner::class)
class FCMListenerServiceTest : ServerAppTest() {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /**
     * A high-priority message [id] as Play services delivers it, an ordered broadcast to the app's package: the
     * notification part under gcm.n.*, the data keys as they are.
     */
    private fun push(id: String, vararg data: Pair<String, String>) {
        val message = Intent("com.google.android.c2dm.intent.RECEIVE")
            .setPackage(app.packageName)
            .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
            .putExtra("from", "sender")
            .putExtra("google.message_id", id)
            .putExtra("gcm.n.e", "1")
            .putExtra("gcm.n.title", "Weplan")
            .putExtra("gcm.n.body", "News")
        data.forEach { (k, v) -> message.putExtra(k, v) }
        app.sendOrderedBroadcast(message, null)
    }

    /**
     * The app opened from the launcher as a new user does (the splash, then the screen it opens), so its process is in
     * the foreground and the library hands a push with a notification part to the app rather than post it itself.
     */
    private fun openApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idleUntil("the splash's next screen") { shadowOf(splash).peekNextStartedActivity() != null }
        Robolectric.buildActivity(WelcomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    @Test
    fun newTokenOfRegisteredDeviceReachesTheServer() {
        TestLine.signUpAsNonRegistered()

        FcmBroadcastProcessor(app).process(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-fcm-token"))

        WebServiceClientQueue.awaitDone { server.relations(WeplanAccount.getCurrent()!!.id).single()["gcmId"] == "new-fcm-token" }
    }

    @Test
    fun screenPushPostsNotificationOpeningThatScreen() {
        openApp()
        push("0:1", "screen" to "data_statistics")
        idleUntil("the push's notification") { shadowOf(notifications).getNotification(4108) != null }

        val posted = shadowOf(notifications).getNotification(4108)
        assertEquals("Weplan", shadowOf(posted).contentTitle)
        assertEquals("News", shadowOf(posted).contentText)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(StatisticsDataActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun urlPushPostsNotificationOpeningTheUrl() {
        openApp()
        push("0:2", "url" to "https://example.com/offer", "screen" to "my_plan")
        idleUntil("the push's notification") { shadowOf(notifications).getNotification(4106) != null }

        val opens = shadowOf(shadowOf(notifications).getNotification(4106).contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://example.com/offer", opens.dataString)
        assertEquals(null, shadowOf(notifications).getNotification(4108))
    }
}
