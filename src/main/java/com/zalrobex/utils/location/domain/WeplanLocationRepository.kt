package com.zalrobex.utils.location.domain

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import java.util.concurrent.ExecutionException

interface WeplanLocationRepository {

    fun getCurrentSettings(): WeplanLocationSettings

    fun updateSettings(settings: WeplanLocationSettings)

    fun addLocationListener(listener: WeplanLocationResultListener)

    /**
     * The returned listener is the one to pass to removeListener.
     */
    fun addLocationListener(onLocationAvailabilityChange: (Boolean) -> Unit, onLocationResult: (WeplanLocationResultReadable) -> Unit): WeplanLocationResultListener {
        val listener = object : WeplanLocationResultListener {
            override fun onLocationAvailabilityChange(available: Boolean) {
                onLocationAvailabilityChange(available)
            }

            override fun onLocationResult(locationResult: WeplanLocationResultReadable) {
                onLocationResult(locationResult)
            }
        }
        addLocationListener(listener)
        return listener
    }

    fun removeListener(listener: WeplanLocationResultListener)

    @Throws(InterruptedException::class, ExecutionException::class)
    fun getLastLocation(): WeplanLocation?

    fun getLastLocation(callback: WeplanLocationCallback)

    fun getLastLocation(onLatestLocationAvailable: (WeplanLocation?) -> Unit) {
        getLastLocation(object : WeplanLocationCallback {
            override fun onLatestLocationAvailable(location: WeplanLocation?) {
                onLatestLocationAvailable(location)
            }
        })
    }

    fun isLocationAvailable(): Boolean

    companion object {
        /**
         * Used until settings are stored: balanced priority, a fix every 5 minutes (at most every
         * minute), delivered within 10 minutes, with no expiration or event cap.
         */
        val defaultSettings: WeplanLocationSettings = object : WeplanLocationSettings {
            override val intervalInMillis: Long = 300000L
            override val minIntervalInMillis: Long = 60000L
            override val priority: WeplanLocationSettings.LocationPriority = WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy
            override val maxEvents: Int = Integer.MAX_VALUE
            override val maxWaitTime: Long = 600000L
            override val expirationDurationInMillis: Long = Long.MAX_VALUE
        }
    }
}
