/*
 * Receives the transition PendingIntent and forwards the newest detected activity to the app's
 * mobility manager. onHandleIntent checks the intent for a transition result and extracts its
 * events. updateMobilityStatus keeps only the last event, maps its type with
 * DetectedActivity.fromCode and passes the result to addCallback.
 */
package com.zalrobex.sdk.core.repository.kpi.mobility

import android.app.IntentService
import android.content.Intent
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.getMobilityManager
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult

class ActivityRecognizedService : IntentService("LocatoramaActivityRecognizedService") {

    private fun updateMobilityStatus(transitionEvents: List<ActivityTransitionEvent>) {
        // Earlier events in the batch are dropped. For example, WALKING then STILL reports only
        // STILL, and an empty list reports nothing.
        transitionEvents.lastOrNull()?.also { event ->
            DetectedActivity.fromCode(event.activityType).also { status ->
                Logger.Log.info("Setting CurrentMobilityStatus to: $status")
                applicationContext.getMobilityManager()
                        .addCallback(status)
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        Logger.Log.info("Activity transition detected")
        // The work is handed to doAsync, so onHandleIntent returns before the status update runs.
        doAsync {
            if (ActivityTransitionResult.hasResult(intent)) {
                val activityTransitionResult = ActivityTransitionResult.extractResult(intent)
                // A null extracted result becomes an empty list, so no status is reported.
                val events: List<ActivityTransitionEvent> = activityTransitionResult?.transitionEvents ?: listOf()
                updateMobilityStatus(events)
            }
        }
    }
}
