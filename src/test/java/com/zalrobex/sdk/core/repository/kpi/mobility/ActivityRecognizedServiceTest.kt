package com.zalrobex.sdk.core.repository.kpi.mobility

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.zalrobex.weplansdk.ActivityListener
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.getMobilityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Activity transitions from Play services reach ActivityRecognizedService, which sets the SDK's mobility status. */
@RunWith(RobolectricTestRunner::class)
class ActivityRecognizedServiceTest {

    @Test
    fun lastTransitionBecomesTheMobilityStatus() {
        val app = RuntimeEnvironment.getApplication()
        val statuses = mutableListOf<DetectedActivity>()
        val listener = ActivityListener { statuses.add(it) }
        app.getMobilityManager().addListener(listener)
        try {
            // What Play services sends to the PendingIntent ActivityRecognitionManager.start registers.
            val now = SystemClock.elapsedRealtimeNanos()
            val result = ActivityTransitionResult(listOf(
                ActivityTransitionEvent(DetectedActivity.WALKING.getCode(), ActivityTransition.ACTIVITY_TRANSITION_ENTER, now),
                ActivityTransitionEvent(DetectedActivity.STILL.getCode(), ActivityTransition.ACTIVITY_TRANSITION_ENTER, now + 1)))
            val intent = Intent(app, ActivityRecognizedService::class.java)
            SafeParcelableSerializer.serializeToIntentExtra(result, intent, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")

            Robolectric.buildService(ActivityRecognizedService::class.java, intent).create().startCommand(0, 1)
            val deadline = System.currentTimeMillis() + 20_000
            while (statuses.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }

            assertEquals(listOf(DetectedActivity.STILL), statuses)
        } finally {
            app.getMobilityManager().removeListener(listener)
        }
    }
}
