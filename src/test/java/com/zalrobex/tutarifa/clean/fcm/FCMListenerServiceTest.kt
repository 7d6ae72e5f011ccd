package com.zalrobex.tutarifa.clean.fcm

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.j256.ormlite.table.TableUtils
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.classic.service.WebServiceClient
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsDataActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestProcess

/**
 * A push with a notification part and `screen` or `url` data posts a notification that opens that screen or URL;
 * a new token of a registered device goes to the legacy web service client (SignUp / GCMregisterWithGCMResponse).
 */
@RunWith(RobolectricTestRunner::class)
class FCMListenerServiceTest {

    /** A message as FCM delivers it: the notification part under gcm.n.*, the data keys as they are. */
    private fun push(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("from", "sender")
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "Weplan")
        putString("gcm.n.body", "News")
        data.forEach { (k, v) -> putString(k, v) }
    })

    private fun receive(message: RemoteMessage): NotificationManager {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildService(FCMListenerService::class.java).create().get().onMessageReceived(message)
        return app.getSystemService(NotificationManager::class.java)
    }

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun newTokenOfRegisteredDeviceIsSentThroughTheWebServiceClient() {
        val app = RuntimeEnvironment.getApplication()
        DatabaseHelper.getInstance().close()
        DatabaseHelper.create()
        // a registered device: its account (a table the seed database lacks) and its active device identity
        TableUtils.createTableIfNotExists(DatabaseHelper.getInstance().connectionSource, WeplanAccount::class.java)
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT INTO weplan_account (_id, id_billing_account) VALUES (1, 1)")
            execSQL("INSERT INTO relation_weplan_device_identity (_id, id_weplan_account, status) VALUES (1, 1, 1)")
        }

        Robolectric.buildService(FCMListenerService::class.java).create().get().onNewToken("new-fcm-token")

        val jobs = app.getSystemService(JobScheduler::class.java).allPendingJobs
        assertEquals(1, jobs.count { it.service.className == WebServiceClient::class.java.name })
    }

    @Test
    fun screenPushPostsNotificationOpeningThatScreen() {
        val notifications = receive(push("screen" to "data_statistics"))

        val posted = shadowOf(notifications).getNotification(4108)
        assertEquals("Weplan", shadowOf(posted).contentTitle)
        assertEquals("News", shadowOf(posted).contentText)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(StatisticsDataActivity::class.java.name, opens.component!!.className)
    }

    @Test
    fun urlPushPostsNotificationOpeningTheUrl() {
        val notifications = receive(push("url" to "https://example.com/offer", "screen" to "my_plan"))

        val posted = shadowOf(notifications).getNotification(4106)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, opens.action)
        assertEquals("https://example.com/offer", opens.dataString)
        assertEquals(null, shadowOf(notifications).getNotification(4108))
    }
}
