/*
 * Watches location updates and raises location priority when fixes get too inaccurate. A fix
 * counts as bad when its accuracy value exceeds the configured maximum. If the current mobility
 * profile maps to a HIGH throughput level, the profile's settings are reapplied with priority
 * forced to HighAccuracy. Once a later fix is within the limit, or when the trigger is stopped,
 * the profile's own settings are applied again. start attaches the listener to the location
 * detector and stop detaches it. highAccuracyEnabled records whether the listener has applied the
 * override.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.utils.logger.Logger

internal class BadAccuracyTrigger constructor(
    context: Context
): Lifecycle {

    /**
     * Set when the listener applies the HighAccuracy override and cleared when the listener
     * restores the profile settings.
     */
    private var highAccuracyEnabled = false
    private val _settingsRepository by lazy { context.getRepositoryProvider().getLocationGroupKpiRepository() }
    private val _locationSettingsManager by lazy { context.getRepositoryProvider().getLocationProfileRepository() }

    private val _locationEvents by lazy { context.getEventDetectorProvider().getSimDetector() }
    private val _profileEvents by lazy { context.getEventDetectorProvider().getMobilityDetector() }

    /**
     * These getters query their repository or detector on every access, so each event is checked
     * against current values.
     */
    private val maxAccuracy: Int get() = getSettingsRepository().getSettings().maxAccuracy
    /**
     * Falls back to UNKNOWN when the mobility detector has no data.
     */
    private val currentProfile: DetectedActivity get() = getProfileEvents().data ?: DetectedActivity.UNKNOWN
    private val currentSettings: WeplanLocationSettings get() = getLocationSettingsManager().getCurrentSettings()

    /**
     * Wraps a settings object and delegates every value except priority, which is always
     * HighAccuracy.
     */
    private class HighAccuracySettings(
        private val settings: WeplanLocationSettings
    ): WeplanLocationSettings {

        override val intervalInMillis: Long
            get() = settings.intervalInMillis
        override val minIntervalInMillis: Long
            get() = settings.minIntervalInMillis
        override val expirationDurationInMillis: Long
            get() = settings.expirationDurationInMillis
        override val maxEvents: Int
            get() = settings.maxEvents
        override val priority: LocationPriority
            get() = LocationPriority.HighAccuracy
        override val maxWaitTime: Long
            get() = settings.maxWaitTime
    }

    private val accuracyListener by lazy {
        object: NamedSource<LocationHolder> {
            override fun emit(event: LocationHolder) {
                // Reads the profile once, so the checks and the settings update use the same
                // value.
                val currentProfile = currentProfile
                // All three conditions must hold. For example, with maxAccuracy 50, a fix with
                // accuracy 80 on a HIGH profile applies the override, unless the current settings
                // already have HighAccuracy priority.
                if (isBadAccuracy(event) && isProfileHighAccuracy(currentProfile) && !hasHighAccuracyPriority()) {
                    highAccuracyEnabled = true
                    triggerHighAccuracySettings(currentProfile)
                } else if(highAccuracyEnabled && !isBadAccuracy(event)) {
                    highAccuracyEnabled = false
                    triggerHighAccuracy(currentProfile)
                }
            }
            override fun notifyError(error: SdkError) {}
        }
    }

    private fun getSettingsRepository(): LocationGroupKpiRepository {
        return _settingsRepository
    }

    private fun getProfileEvents(): EventDetector<DetectedActivity> {
        return _profileEvents
    }

    private fun getLocationEvents(): EventDetector<LocationHolder> {
        return _locationEvents
    }

    private fun getLocationSettingsManager(): LocationProfileRepository {
        return _locationSettingsManager
    }

    private fun getAccuracyListener(): NamedSource<LocationHolder> {
        return accuracyListener
    }

    private fun hasHighAccuracyPriority(): Boolean {
        return currentSettings.priority == WeplanLocationSettings.LocationPriority.HighAccuracy
    }

    private fun isProfileHighAccuracy(profile: DetectedActivity): Boolean {
        return getLocationSettingsManager().profileProvider.getLocationProfile(profile) == ThroughputLevel.HIGH
    }

    private fun isBadAccuracy(locationHolder: LocationHolder): Boolean {
        // The comparison is strict, so accuracy equal to maxAccuracy counts as acceptable.
        return locationHolder.location.accuracy > maxAccuracy
    }

    /**
     * Reapplies the profile's stored settings unchanged, which replaces any HighAccuracy override;
     * the log line records the resulting priority.
     */
    private fun triggerHighAccuracy(profile: DetectedActivity) {
        val settings = getLocationSettingsManager().getSettings(profile)
        LogManager.info("Triggering LocationSetting priority of ${profile.getLabel()} to ${settings.priority.name}")
            .saveToDatabase("BadAccuracyTrigger", WeplanDateUtils.formatDateTime(WeplanDateUtils.now()))
        getLocationSettingsManager().updateSettings(settings)
    }

    private fun triggerHighAccuracySettings(profile: DetectedActivity) {
        val settings = HighAccuracySettings(getLocationSettingsManager().getSettings(profile))
        LogManager.info("Triggering LocationSetting priority of ${profile.getLabel()} to ${settings.priority.name}")
            .saveToDatabase("BadAccuracyTrigger", WeplanDateUtils.formatDateTime(WeplanDateUtils.now()))
        getLocationSettingsManager().updateSettings(settings)
    }

    override fun start() {
        try {
            Logger.info("Enabling BadAccuracy Trigger")
            // Failures while attaching are reported to the host app instead of propagating.
            getLocationEvents().attachListener(getAccuracyListener())
        } catch (e: Exception) {
            StatsManager.notifyHostApp("Error enabling BadAccuracyEventTrigger", e)
        }
    }

    override fun stop() {
        try {
            Logger.info("Disabling BadAccuracy Trigger")
            getLocationEvents().detachListener(getAccuracyListener())
            // After detaching, the profile's own settings are reapplied whether or not an override
            // was active.
            triggerHighAccuracy(currentProfile)
        } catch (e: Exception) {
            StatsManager.notifyHostApp("Error disabling BadAccuracyEventTrigger", e)
        }
    }
}
