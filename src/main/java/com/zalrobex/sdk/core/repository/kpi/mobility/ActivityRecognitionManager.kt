/*
 * Registers with Google Play services for activity transitions, then fans each reported activity
 * out to listeners and stores it as the latest status. start first resets the status to
 * UNINITIALIZED. It then asks ActivityRecognitionClient to deliver transitions for every enabled
 * DetectedActivity to ActivityRecognizedService through a PendingIntent. That service calls
 * addCallback, which saves the code and label to preferences in the background and notifies
 * listeners on the calling thread. addListener, removeListener and addCallback all share one plain
 * mutable listener list.
 */
package com.zalrobex.sdk.core.repository.kpi.mobility

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.ActivityListener
import com.zalrobex.weplansdk.DetectedActivity
import com.zalrobex.weplansdk.PreferenceStore
import com.zalrobex.weplansdk.MobilityManager
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest

class ActivityRecognitionManager(private val context: Context,
                                 private val preferences: PreferenceStore
) : MobilityManager {

    /**
     * Kept in insertion order, with duplicates allowed, so a listener added twice is notified
     * twice per status.
     */
    private val mobilityListeners: MutableList<ActivityListener> = mutableListOf()

    private fun buildTransitionRequest(mobilityConfig: List<DetectedActivity>): ActivityTransitionRequest {

        val mobilityTransitions: MutableList<ActivityTransition> = mutableListOf()

        // Each activity gets only an ENTER transition, so updates report entering an activity and
        // never leaving one.
        mobilityConfig.forEach { status ->
            mobilityTransitions.add(ActivityTransition.Builder()
                    .setActivityType(status.getCode())
                    .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                    .build())
        }

        return ActivityTransitionRequest(mobilityTransitions)

    }

    override fun start() {
        Logger.Log.tag("MobilityStatus").info("Init ActivityRecognitionManager")
        // Listeners that are already registered and the stored preferences read UNINITIALIZED
        // until the first real transition arrives.
        addCallback(DetectedActivity.UNINITIALIZED)

        val intent = Intent(context, ActivityRecognizedService::class.java)
        // 777 is the request code of the transition updates PendingIntent
        val pendingIntent = PendingIntent
                .getService(context, 777, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val activityRecognitionClient = ActivityRecognitionClient(context)
        // Every enabled DetectedActivity value is watched. The fixed request code with FLAG_UPDATE_CURRENT
        // makes repeated starts reuse the same PendingIntent instead of adding a second one.
        activityRecognitionClient.requestActivityTransitionUpdates(buildTransitionRequest(DetectedActivity.getEnabledValues().toList()), pendingIntent)

    }

    override fun addListener(mobilityListener: ActivityListener) {
        mobilityListeners.add(mobilityListener)
    }

    override fun addCallback(mobilityStatus: DetectedActivity) {
        Logger.Log.tag("MobilityStatus").info("Set MobilityStatus to ${mobilityStatus.getLabel()} (${mobilityStatus.getCode()})")
        // The two preference writes run in the background, and the listener loop below does not
        // wait for them to finish.
        doAsync {
            preferences.setIntPreference("LatestMobilitySdkStatus", mobilityStatus.getCode())
            preferences.setStringPreference("LatestMobilitySdkStatusName", mobilityStatus.getLabel())
        }
        mobilityListeners.forEach { mobilityStatusListener ->
            mobilityStatusListener.onActivityChanged(mobilityStatus)
        }
    }

    override fun removeListener(mobilityListener: ActivityListener) {
        // Removes the first matching occurrence only. It does nothing if the listener is absent.
        mobilityListeners.remove(mobilityListener)
    }
}
