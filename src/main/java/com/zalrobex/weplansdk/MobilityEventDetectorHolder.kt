/*
 * Chooses which activity event stream reports mobility and replaces it when the activity-source
 * setting changes. On the first getCurrentDetector call, selectDetector picks a MobilityTracker
 * when recognition is available, the source is enabled and ACTIVITY_RECOGNITION is not granted. In
 * every other case it picks a MobilityStatusEventDetector. Reading the settings repository the
 * first time registers a listener. On a change, that listener may select a detector again and call
 * subscribe on the previous one with the new one. All detectors are built lazily and reused
 * afterwards.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.os.Build
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.utils.logger.Logger

class MobilityEventDetectorHolder(
    private val context: Context,
    private val eventDetectorProvider: EventDetectorProvider,
) {

    /**
     * Stays null until getCurrentDetector runs or a setting change assigns a detector.
     */
    private var currentDetector: EventStream<DetectedActivity>? = null

    /**
     * The listener is only registered when this lazy is first read, through isSourceEnabled or
     * when the window detector is built. Changes made before that are not observed.
     */
    private val enabledSourceLazy = lazy {
        context.getRepositoryProvider().mobilityIntervalSettingsRepository.apply {
            addListener {
                onActivitySourceStateChanged(it.isEnabled)
            }
        }
    }

    /**
     * Needs both a device on Q or later and an app that targets Q or later. It is computed once,
     * at construction.
     */
    private val available: Boolean =
        AndroidVersion.isQOrAbove() && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q

    private val enabledSource by enabledSourceLazy

    private val sensorListDetectorLazy = lazy {
        SensorListWindowEventDetector(context).apply {
            Logger.tag("Mobility").info("Selected SensorListWindowEventDetector")
        }
    }

    private val requireWindowDetector: MobilityIntervalEventDetector
        get() = windowDetectorLazy.value

    /**
     * Receives enabledSource, so building this detector also triggers the settings listener
     * registration.
     */
    private val windowDetectorLazy: Lazy<MobilityIntervalEventDetector> = lazy {
        MobilityIntervalEventDetector(eventDetectorProvider, context.getRepositoryProvider(), enabledSource)
    }


    internal val windowDetector: MobilityIntervalEventDetector
        get() = requireWindowDetector


    val sensorListEventSource: Startable<ActivityRecognition> by sensorListDetectorLazy

    private val mobilityStatusDetectorLazy = lazy {
            MobilityStatusEventDetector(context).apply {
                Logger.tag("Mobility").info("Selected MobilityStatusEventDetector")
            }
    }

    private val mobilityStatusDetector by mobilityStatusDetectorLazy

    /**
     * The tracker wraps the window detector and is only created when it is first selected.
     */
    private val sensorDetectorLazy = lazy { MobilityTracker(requireWindowDetector) }

    private val sensorDetector by sensorDetectorLazy


    // Swaps the active detector when the activity source state no longer matches the current one
    private fun onActivitySourceStateChanged(enabled: Boolean) {
        // Reselects only when the enabled flag disagrees with whether a MobilityTracker is
        // current. For example, enabled=false while a MobilityTracker is active leads to a new
        // selection.
        if (available && enabled != isSensorDetectorActive()) {
            with(currentDetector) {
                Logger.info("Previous mobility event detector: ${this?.javaClass?.simpleName}")
                val detector = selectDetector()
                this?.subscribe(detector)
                currentDetector = detector
                Logger.info("Current mobility event detector: ${currentDetector?.javaClass?.simpleName}")
            }
        }
    }

    private fun isActivityPermissionMissing(): Boolean {
        Logger.tag("Mobility").info("available: $available")
        // Short-circuits: the enabled flag is only read if available is true, and the permission
        // is only checked if the flag is enabled. The result is true only when all three hold and
        // the permission is denied.
        return available &&
            isSourceEnabled().apply {
                Logger.tag("Mobility").info("enabled: $this")
            } &&
            run {
                SdkPermissionChecker.isGranted(context, SdkPermission.ACTIVITY_RECOGNITION).apply {
                    Logger.tag("Mobility").info("permission: $this")
                }.not()
            }
    }

    private fun selectDetector(): EventStream<DetectedActivity> {
        // A missing permission leads to the sensor-based tracker. Unavailable, disabled or granted
        // all fall back to the status detector.
        return if (isActivityPermissionMissing()) {
            sensorDetector
        } else {
            mobilityStatusDetector
        }
    }

    private fun isSensorDetectorActive() = currentDetector is MobilityTracker
    private fun isSourceEnabled() = enabledSource.settings.isEnabled

    /**
     * Synchronized so that concurrent first calls cannot each select a detector and assign it.
     */
    @Synchronized
    fun getCurrentDetector(): EventDetector<DetectedActivity> {
        return currentDetector ?: selectDetector().apply {
            this@MobilityEventDetectorHolder.currentDetector = this
            Logger.info("Init mobility event detector: ${this@MobilityEventDetectorHolder.currentDetector?.javaClass?.simpleName}")
        }
    }
}
