package com.zalrobex.sdk.core.view.notification

import android.app.Notification
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNotificationListenerService

/** The SDK's notification listener snoozes the SDK service's own notification (id 27071987) for a day. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SdkNotificationListenerServiceTest.SnoozeRecorder::class])
class SdkNotificationListenerServiceTest {

    /** The system's snooze, as seen by the listener service: records the notification keys and durations. */
    @Implements(NotificationListenerService::class)
    class SnoozeRecorder : ShadowNotificationListenerService() {
        val snoozed = mutableListOf<Pair<String, Long>>()

        @Implementation
        protected fun snoozeNotification(key: String, durationMs: Long) {
            snoozed.add(key to durationMs)
        }
    }

    private fun posted(packageName: String, id: Int) = StatusBarNotification(packageName, packageName, id, null, 0, 0,
        Notification(), Process.myUserHandle(), null, System.currentTimeMillis())

    @Test
    fun ownServiceNotificationIsSnoozedForADayOthersStay() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(SdkNotificationListenerService::class.java).create().get()
        val own = posted(app.packageName, 27071987)

        service.onNotificationPosted(posted("com.example.other", 27071987))
        service.onNotificationPosted(posted(app.packageName, 1))
        service.onNotificationPosted(own)

        assertEquals(listOf(own.key to 86_400_000L), Shadow.extract<SnoozeRecorder>(service).snoozed)
    }
}
