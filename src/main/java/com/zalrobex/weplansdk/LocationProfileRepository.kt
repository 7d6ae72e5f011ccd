/*
 * Wraps a WeplanLocationRepository and passes each location call straight to it. It adds a set of
 * location settings for each ThroughputLevel, plus a config that maps activities to a level.
 * Profiles are stored in PreferenceStore as Gson JSON, with built-in objects used when a key is
 * empty, and are cached in profilesCache. The profileProvider getter builds the cache on first
 * use, and the setter replaces the cache and writes all five entries back. reload only clears the
 * cache, so the next get re-reads preferences. Construction starts a background read so that the
 * cache is usually filled before first use.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings.LocationPriority
import com.zalrobex.utils.location.serialization.WeplanLocationSettingsSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.ExecutionException

internal class LocationProfileRepository(
    private val weplanLocationRepository: WeplanLocationRepository,
    private val preferencesManager: PreferenceStore) : MobilityAwareLocationRepository, WeplanLocationRepository {

    private val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeHierarchyAdapter(WeplanLocationSettings::class.java, WeplanLocationSettingsSerializer())
        .registerTypeHierarchyAdapter(MobilityAwareLocationRepository.LocationProfileConfig::class.java, ActivityProfileAdapter())
        .create()

    /**
     * Null means the profiles are not loaded yet or were cleared by reload; the profileProvider
     * accessors read and fill it under the instance lock.
     */
    private var profilesCache: MobilityAwareLocationRepository.ProfileProvider? = null

    init {
        // Reading the property here fills profilesCache off the calling thread, so a later first
        // access usually finds the profiles already parsed.
        doAsync {
            profileProvider
        }
    }

    /**
     * These names must match the keys saveProfiles writes; renaming one leaves earlier stored JSON
     * unread and that profile falls back to its default.
     */
    private fun profileKey(profile: ThroughputLevel) = when (profile) {
        ThroughputLevel.NONE -> "LocationProfileNone"
        ThroughputLevel.LOW -> "LocationProfileLow"
        ThroughputLevel.BALANCED -> "LocationProfileBalanced"
        ThroughputLevel.HIGH -> "LocationProfileHigh"
    }

    private fun loadSettings(profile: ThroughputLevel): WeplanLocationSettings {
        // An empty string means the key was never written; a stored value is parsed through the
        // WeplanLocationSettings hierarchy adapter.
        val json = preferencesManager.getStringPreference(profileKey(profile), "")
        if (json.isNotEmpty()) {
            return gson.fromJson(json, WeplanLocationSettings::class.java)
        }

        // Nothing stored for this profile: use the built-in defaults
        return when(profile) {
            ThroughputLevel.NONE -> NoPowerLocationSettings
            ThroughputLevel.BALANCED -> BalancedLocationSettings
            ThroughputLevel.LOW -> LowPowerLocationSettings
            ThroughputLevel.HIGH -> HighAccuracyLocationSettings
        }
    }

    /**
     * Each value is serialized against its interface type so the registered adapters apply, and
     * under the same key that loadSettings or loadProfileConfig reads, so a later createProfiles
     * returns what was saved.
     */
    private fun saveProfiles(profiles: MobilityAwareLocationRepository.ProfileProvider) {
        preferencesManager.setStringPreference("LocationProfileConfig", gson.toJson(profiles.config, MobilityAwareLocationRepository.LocationProfileConfig::class.java))
        preferencesManager.setStringPreference("LocationProfileNone", gson.toJson(profiles.noneProfile, WeplanLocationSettings::class.java))
        preferencesManager.setStringPreference("LocationProfileLow", gson.toJson(profiles.lowProfile, WeplanLocationSettings::class.java))
        preferencesManager.setStringPreference("LocationProfileBalanced", gson.toJson(profiles.balancedProfile, WeplanLocationSettings::class.java))
        preferencesManager.setStringPreference("LocationProfileHigh", gson.toJson(profiles.highProfile, WeplanLocationSettings::class.java))
    }

    /**
     * Falls back to DefaultProfileConfig when no config was ever saved.
     */
    private fun loadProfileConfig(): MobilityAwareLocationRepository.LocationProfileConfig {
        val json = preferencesManager.getStringPreference("LocationProfileConfig", "")
        if (json.isNotEmpty()) {
            return gson.fromJson(json, MobilityAwareLocationRepository.LocationProfileConfig::class.java)
        }

        return DefaultProfileConfig
    }

    /**
     * Every value is loaded once when the object is built and the getters return those snapshots,
     * so later preference writes are not seen until a new provider is created.
     */
    private fun createProfiles(): MobilityAwareLocationRepository.ProfileProvider {
        return object: MobilityAwareLocationRepository.ProfileProvider {

            private val profileConfig = loadProfileConfig()
            private val noneSettings = loadSettings(ThroughputLevel.NONE)
            private val lowSettings = loadSettings(ThroughputLevel.LOW)
            private val balancedSettings = loadSettings(ThroughputLevel.BALANCED)
            private val highSettings = loadSettings(ThroughputLevel.HIGH)

            override val config: MobilityAwareLocationRepository.LocationProfileConfig
                get() = profileConfig

            override val noneProfile: WeplanLocationSettings
                get() = noneSettings

            override val lowProfile: WeplanLocationSettings
                get() = lowSettings

            override val balancedProfile: WeplanLocationSettings
                get() = balancedSettings

            override val highProfile: WeplanLocationSettings
                get() = highSettings
        }
    }

    /**
     * Fallback mapping: still, tilting and unknown use BALANCED; bicycle and vehicle use LOW;
     * running, walking and on foot use HIGH.
     */
    private object DefaultProfileConfig: MobilityAwareLocationRepository.LocationProfileConfig {
        override val stillProfile: ThroughputLevel = ThroughputLevel.BALANCED
        override val onBicycleProfile: ThroughputLevel = ThroughputLevel.LOW
        override val inVehicleProfile: ThroughputLevel = ThroughputLevel.LOW
        override val runningProfile: ThroughputLevel = ThroughputLevel.HIGH
        override val tiltingProfile: ThroughputLevel = ThroughputLevel.BALANCED
        override val unknownProfile: ThroughputLevel = ThroughputLevel.BALANCED
        override val walkingProfile: ThroughputLevel = ThroughputLevel.HIGH
        override val onFootProfile: ThroughputLevel = ThroughputLevel.HIGH
    }

    /**
     * The getter and setter share the instance lock, so a set cannot interleave with a first load
     * running on the background thread started in init.
     */
    override var profileProvider: MobilityAwareLocationRepository.ProfileProvider
        @Synchronized get() {
            // Example: after reload, the first get calls createProfiles, which reads five
            // preference keys, and stores the result so later gets skip parsing.
            return profilesCache ?: createProfiles().apply { profilesCache = this }
        }
        /**
         * The setter caches and then persists inside the lock, so later gets return this object
         * and a new instance reads it back from preferences.
         */
        @Synchronized set(profiles) {
            profilesCache = profiles
            saveProfiles(profiles)
        }

    /**
     * These listener and location methods only forward to weplanLocationRepository; nothing in
     * this class applies a profile to the active settings.
     */
    override fun addLocationListener(onLocationAvailabilityChange: (Boolean) -> Unit, onLocationResult: (WeplanLocationResultReadable) -> Unit): WeplanLocationResultListener {
        return weplanLocationRepository.addLocationListener(onLocationAvailabilityChange, onLocationResult)
    }

    override fun addLocationListener(listener: WeplanLocationResultListener) {
        weplanLocationRepository.addLocationListener(listener)
    }

    /**
     * This clears only the cache, not preferences, and does not take the lock; the next
     * profileProvider read reloads from storage.
     */
    override fun reload() {
        profilesCache = null
    }

    override fun getCurrentSettings(): WeplanLocationSettings = weplanLocationRepository.getCurrentSettings()

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun getLastLocation(): WeplanLocation? = weplanLocationRepository.getLastLocation()

    override fun getLastLocation(callback: WeplanLocationCallback) {
        weplanLocationRepository.getLastLocation(callback)
    }

    override fun getLastLocation(onLatestLocationAvailable: (WeplanLocation?) -> Unit) {
        weplanLocationRepository.getLastLocation(onLatestLocationAvailable)
    }

    override fun isLocationAvailable(): Boolean = weplanLocationRepository.isLocationAvailable()

    override fun removeListener(listener: WeplanLocationResultListener) {
        weplanLocationRepository.removeListener(listener)
    }

    override fun updateSettings(settings: WeplanLocationSettings) {
        weplanLocationRepository.updateSettings(settings)
    }

    /**
     * Balanced defaults: 60000 ms is 1 minute, 300000 ms is 5 minutes and 600000 ms is 10 minutes;
     * the MAX_VALUE fields leave expiration and event count with no practical limit.
     */
    private object BalancedLocationSettings : WeplanLocationSettings {
        override val minIntervalInMillis: Long = 60000L
        override val intervalInMillis: Long = 300000L
        override val maxWaitTime: Long = 600000L
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val priority: LocationPriority = LocationPriority.BalancedPowerAccuracy
        override val maxEvents: Int = Integer.MAX_VALUE

        override fun toString(): String = "BalancedLocationSettings"
    }

    /**
     * High-accuracy defaults: 10 seconds minimum, a 1-minute interval and a 5-minute maximum wait.
     */
    private object HighAccuracyLocationSettings : WeplanLocationSettings {
        override val minIntervalInMillis: Long = 10000L
        override val intervalInMillis: Long = 60000L
        override val maxWaitTime: Long = 300000L
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val priority: LocationPriority = LocationPriority.HighAccuracy
        override val maxEvents: Int = Integer.MAX_VALUE

        override fun toString(): String = "PreciseLocationSettings"
    }

    /**
     * Low-power defaults: 1 minute minimum, a 10-minute interval and a 1-hour maximum wait
     * (3600000 ms).
     */
    private object LowPowerLocationSettings : WeplanLocationSettings {
        override val minIntervalInMillis: Long = 60000L
        override val intervalInMillis: Long = 600000L
        override val maxWaitTime: Long = 3600000L
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val priority: LocationPriority = LocationPriority.LowPower
        override val maxEvents: Int = Integer.MAX_VALUE

        override fun toString(): String = "LowLocationSettings"
    }

    /**
     * Uses the same timings as LowPowerLocationSettings and differs only in its NoPower priority;
     * it also returns the same toString text.
     */
    private object NoPowerLocationSettings : WeplanLocationSettings {
        override val minIntervalInMillis: Long = 60000L
        override val intervalInMillis: Long = 600000L
        override val maxWaitTime: Long = 3600000L
        override val expirationDurationInMillis: Long = Long.MAX_VALUE
        override val priority: LocationPriority = LocationPriority.NoPower
        override val maxEvents: Int = Integer.MAX_VALUE

        override fun toString(): String = "LowLocationSettings"
    }
}
