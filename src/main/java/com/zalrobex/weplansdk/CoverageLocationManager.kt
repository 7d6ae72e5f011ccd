/*
 * Relays locations from the primary location registry as events, at most once per SDK interval,
 * and switches which group of stored location settings that registry uses as the coverage state
 * changes. startMonitoring first writes the current settings under the coverage keys and forces
 * them onto the registry. It then subscribes the location listener and a coverage listener. Each
 * location passes a latitude and longitude range check before it is cached. Coverage events map to
 * a key group, shouldUpdateKeys decides whether to switch, and the switch runs in a background
 * task that builds fresh preference-backed settings and records the new group in currentKeys.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Event source of the locations given by the primary location source. It switches the stored location
 * settings between the coverage and the no coverage keys when the coverage state changes.
 */
class CoverageLocationManager(
    private val primaryLocationDataSource: LocationRegistry<*>,
    secondaryLocationDataSource: LocationSource<*>,
    private val coverageServiceEventDetector: EventDetector<CoverageState>,
    private val preferencesManager: PreferenceStore
    ): BaseEventSource<LocationModel>(), SettingsListener {

    /**
     * Last location that passed the range check; invalid readings never overwrite it, and its
     * validity decides whether a switch to the no coverage keys is allowed.
     */
    private var cachedLocation: LocationWithOffset? = null
    /**
     * Built on the coverage keys and used by isSdkIntervalExpired and startMonitoring; each value
     * is read from preferences on first access and kept after that.
     */
    private var locationSettings: LocationRequestSettings =
        PreferencesLocationSettings(
            preferencesManager,
            Defaults.LocationKeys.CoverageLocationKeys
        )
    /**
     * Key group last applied to the primary source; it starts as coverage, matching
     * locationSettings.
     */
    private var currentKeys: Defaults.LocationKeys = Defaults.LocationKeys.CoverageLocationKeys

    /**
     * Starts at time zero, so the first valid location is posted at once, because zero plus any
     * interval is already in the past.
     */
    private var lastSdkUpdate: WeplanDate = WeplanDate(0L)

    /**
     * Handle returned by the coverage detector, kept so that stopMonitoring can detach the same
     * listener.
     */
    private var coverageEventSubscription: NamedSource<CoverageState>? = null

    /**
     * Caches every valid location but posts only after the SDK interval has run out. With a 15
     * minute interval, locations at 10:00 and 10:10 give one event at 10:00, and a location at
     * 10:16 posts again. If an invalid location arrives after expiry, the earlier cached location
     * is posted instead.
     */
    private val locationListener: (location: LocationModel) -> Unit = { location ->
        toCachedLocation(location)?.let { cachedLocation = it }
        if(isSdkIntervalExpired()) {
            // The timestamp moves even when nothing is cached, so the next post waits a full
            // interval.
            lastSdkUpdate = WeplanDateUtils.now()
            cachedLocation?.let {
                postEvent(it)
            }
            DebugLogger.log("Location available")
                .from("Location", CellDataSerializer.locationToJson(location))
        }
    }

    /**
     * Returns null for a null location or for one outside latitude -90..90 or longitude -180..180,
     * bounds included; for example, latitude 91.0 is rejected while 90.0 passes.
     */
    private fun toCachedLocation(location: LocationModel?): LocationWithOffset? {
        return if(location == null || !isValidLatitude(location.latitude) || !isValidLongitude(location.longitude)) null
        else LocationWithOffset(location)
    }

    private fun isValidLatitude(
        latitude: Double
    ) = latitude in -90.0..90.0

    private fun isValidLongitude(
        longitude: Double
    ) = longitude in -180.0..180.0

    /**
     * Unknown and on keep the coverage keys; every other state, including limited service and no
     * SIM, selects the no coverage keys.
     */
    private fun toKeys(coverageEvent: CoverageState): Defaults.LocationKeys {
        return when(coverageEvent) {
            CoverageState.COVERAGE_UNKNOWN,
            CoverageState.COVERAGE_ON -> Defaults.LocationKeys.CoverageLocationKeys

            CoverageState.COVERAGE_OFF,
            CoverageState.COVERAGE_NULL,
            CoverageState.COVERAGE_LIMITED,
            CoverageState.COVERAGE_SIM_UNAVAILABLE -> Defaults.LocationKeys.NoCoverageLocationKeys
        }
    }

    /**
     * Called only when shouldUpdateKeys refused. The reason checks for identical keys first, then
     * for a still-valid cached location, and otherwise reports Unknown, which covers a no coverage
     * switch made with no cached location.
     */
    private fun logLocationKeys(keys: Defaults.LocationKeys) {
        DebugLogger.log("LocationKeys different: ${currentKeys != keys}")
        DebugLogger.log(keys.name)
        DebugLogger.log("Cached location valid: ${cachedLocation?.isValid() ?: false }")

        val locationUpdateReason = when {
            currentKeys == keys -> "Same Config"
            cachedLocation?.isValid() == true -> "Current cached location is still valid"
            else -> "Unknown"
        }

        DebugLogger.log("Location parameters NOT updated")
            .from("LocationUpdate", locationUpdateReason)
        DebugLogger.log(locationUpdateReason)
    }

    /**
     * The comparison with currentKeys is repeated inside the background task, so a call that loses
     * a race to an earlier switch to the same keys does nothing unless force is set. A new
     * settings object is built for each switch, so the primary source reads the preference values
     * stored at that moment.
     */
    private fun updateLocationSettings(keys: Defaults.LocationKeys, force: Boolean = false) {
        doAsync {
            if(force || keys != currentKeys) {
                PreferencesLocationSettings(preferencesManager, keys).apply {
                    primaryLocationDataSource.setSettings(this)
                }
                currentKeys = keys
                DebugLogger.log("Location parameters updated")
                    .from("LocationUpdate", keys.name)
            }
        }
    }

    /**
     * Writes the given settings into preferences under the chosen key group on a background task;
     * the running source sees them only after a later settings switch builds a new settings
     * object.
     */
    private fun applyLocationSettings(
        settings: LocationRequestSettings,
        keys: Defaults.LocationKeys
    ) {
        doAsync {
            with(preferencesManager) {
                setIntPreference(keys.priorityKey, settings.priority.value)
                setLongPreference(keys.minIntervalKey, settings.minIntervalInMillis)
                setLongPreference(keys.intervalKey, settings.intervalInMillis)
                setLongPreference(keys.maxWaitTimeKey, settings.maxWaitTime)
                setLongPreference(keys.sdkIntervalKey, settings.sdkIntervalInMillis)
                setIntPreference(keys.maxEventsKey, settings.maxEvents)
            }
        }
    }

    /**
     * Invoked from the coverage listener with the detector's current data.
     */
    private fun onCoverageState(coverageEvent: CoverageState) {
        val keys = toKeys(coverageEvent)
        if(shouldUpdateKeys(keys)) {
            updateLocationSettings(keys = keys)
            DebugLogger.log("Change Location settings to ${keys.name}").from("Location")
        } else {
            logLocationKeys(keys)
        }
    }

    /**
     * Switching to the coverage keys is always allowed. Switching to the no coverage keys needs a
     * cached location that reports itself invalid, and with no cached location the switch is
     * refused. Example: current keys are coverage, the event is OFF and the cached location is
     * valid, so the result is false and the coverage settings stay.
     */
    private fun shouldUpdateKeys(keys: Defaults.LocationKeys): Boolean {
        if(currentKeys == keys) return false
        return when (keys) {
            is Defaults.LocationKeys.CoverageLocationKeys -> true
            is Defaults.LocationKeys.NoCoverageLocationKeys -> cachedLocation?.isValid()?.not() ?: false
            else -> false
        }
    }

    /**
     * The interval is narrowed to Int before it is added; the 900000 ms default gives a 15 minute
     * window.
     */
    private fun isSdkIntervalExpired(): Boolean {
        return lastSdkUpdate.plusMillis(locationSettings.sdkIntervalInMillis.toInt()).isBeforeNow()
    }

    /**
     * Stores the settings under the no coverage keys only; the primary source picks them up the
     * next time it switches to that group.
     */
    override fun addListener(settings: LocationRequestSettings) {
        applyLocationSettings(settings, Defaults.LocationKeys.NoCoverageLocationKeys)
    }

    /**
     * Stores the settings under the coverage keys and forces them onto the primary source even
     * when currentKeys is already coverage.
     */
    override fun removeListener(settings: LocationRequestSettings) {
        applyLocationSettings(settings, Defaults.LocationKeys.CoverageLocationKeys)
        updateLocationSettings(keys = Defaults.LocationKeys.CoverageLocationKeys, force = true)
    }

    /**
     * Forcing the coverage settings first gives the primary source a known key group before any
     * location or coverage event arrives.
     */
    override fun startMonitoring() {
        removeListener(locationSettings)
        primaryLocationDataSource.addListener(locationListener)
        // The listener ignores its argument, reads the detector's current data and skips it when
        // that data is null.
        coverageEventSubscription = coverageServiceEventDetector.addListener {
            coverageServiceEventDetector.data?.let(::onCoverageState)
        }
    }

    override fun stopMonitoring() {
        primaryLocationDataSource.subscribe(locationListener)
        // Detaches only when startMonitoring has stored a handle.
        coverageEventSubscription?.let(coverageServiceEventDetector::detachListener)
    }

    /**
     * Location settings read lazily from the preferences stored under the given keys.
     */
    private class PreferencesLocationSettings(
        preferencesManager: PreferenceStore,
        keys: Defaults.LocationKeys
    ) : LocationRequestSettings {
        /**
         * Falls back to NoPower when no priority has been stored under the key.
         */
        private val priorityDelegate = lazy {
            LocationRequestSettings.PowerPriority.fromValue(
                preferencesManager.getIntPreference(
                    keys.priorityKey,
                    LocationRequestSettings.PowerPriority.NoPower.value
                )
            )
        }

        private val minIntervalDelegate = lazy {
            preferencesManager.getLongPreference(keys.minIntervalKey, Defaults.minInterval)
        }

        private val intervalDelegate = lazy {
            preferencesManager.getLongPreference(keys.intervalKey, Defaults.interval)
        }

        private val maxWaitTimeDelegate = lazy {
            preferencesManager.getLongPreference(keys.maxWaitTimeKey, Defaults.maxWaitTime)
        }

        /**
         * Read through expirationDurationKey, which LocationKeys fills from its
         * expirationDurationInMillis argument.
         */
        private val expirationDurationDelegate = lazy {
            preferencesManager.getLongPreference(keys.expirationDurationKey, Defaults.expirationDuration)
        }

        private val sdkIntervalDelegate = lazy {
            preferencesManager.getLongPreference(keys.sdkIntervalKey, Defaults.sdkInterval)
        }

        private val maxEventsDelegate = lazy {
            preferencesManager.getIntPreference(keys.maxEventsKey, Defaults.maxEvents)
        }

        override val priority: LocationRequestSettings.PowerPriority by priorityDelegate
        override val minIntervalInMillis: Long by minIntervalDelegate
        override val intervalInMillis: Long by intervalDelegate
        override val maxWaitTime: Long by maxWaitTimeDelegate
        override val expirationDurationInMillis: Long by expirationDurationDelegate
        override val sdkIntervalInMillis: Long by sdkIntervalDelegate
        override val maxEvents: Int by maxEventsDelegate
    }

    companion object Defaults {

        val minInterval = 10_000L // 10s
        val interval = 15 * 60 * 1_000L // 15 mins
        val sdkInterval = 15 * 60 * 1_000L // 15 mins
        val maxWaitTime = 60 * 60 * 1_000L // 1h
        /**
         * With no stored value, max events and expiration duration take the largest values of
         * their types.
         */
        val maxEvents = Int.MAX_VALUE
        val expirationDuration = Long.MAX_VALUE

        /**
         * Each object holds the preference key names for one coverage condition. Both objects have
         * the same fields, so PreferencesLocationSettings and applyLocationSettings work with
         * either group.
         */
        sealed class LocationKeys(
            name: String,
            priorityKey: String,
            minIntervalKey: String,
            intervalKey: String,
            maxWaitTimeKey: String,
            sdkIntervalKey: String,
            maxEventsKey: String,
            expirationDurationInMillis: String
        ) {
            val name: String
            val priorityKey: String
            val minIntervalKey: String
            val intervalKey: String
            val maxWaitTimeKey: String
            val sdkIntervalKey: String
            val maxEventsKey: String
            val expirationDurationKey: String

            object CoverageLocationKeys: LocationKeys(
                name = "Coverage",
                priorityKey = "LocationPriority",
                minIntervalKey = "LocationMinInterval",
                intervalKey = "LocationInterval",
                maxWaitTimeKey = "LocationMaxWaitTime",
                sdkIntervalKey = "LocationSdkInterval",
                maxEventsKey = "LocationMaxEvents",
                expirationDurationInMillis = "LocationExpirationDuration"
            )

            object NoCoverageLocationKeys: LocationKeys(
                name = "NoCoverage",
                priorityKey = "LocationPriorityNoCoverage",
                minIntervalKey = "LocationMinIntervalNoCoverage",
                intervalKey = "LocationIntervalNoCoverage",
                maxWaitTimeKey = "LocationMaxWaitTimeNoCoverage",
                sdkIntervalKey = "LocationSdkIntervalNoCoverage",
                maxEventsKey = "LocationMaxEventsNoCoverage",
                expirationDurationInMillis = "LocationExpirationDurationNoCoverage"
            )

            init {
                this.name = name
                this.priorityKey = priorityKey
                this.minIntervalKey = minIntervalKey
                this.intervalKey = intervalKey
                this.maxWaitTimeKey = maxWaitTimeKey
                this.sdkIntervalKey = sdkIntervalKey
                this.maxEventsKey = maxEventsKey
                this.expirationDurationKey = expirationDurationInMillis
            }
        }
    }
}
