/*
 * Adapts the fused location provider from Google Play services to WeplanLocationRepository. It
 * turns stored WeplanLocationSettings into a LocationRequest and passes each result on to the
 * registered listeners. Settings are read from the data source once and then cached under the
 * instance lock, and updateSettings writes new settings through and re-subscribes. One shared
 * LocationCallback is registered with the client when the first listener arrives and unregistered
 * when the list empties. Every entry point first checks for fine or coarse permission, and without
 * either it does nothing or returns null or false.
 */
package com.zalrobex.utils.location.repository

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.location.repository.datasource.LocationSettingsDataSource
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.CopyOnWriteArrayList

class GoogleApiLocationRepository constructor(private val context: Context,
                                                    private val locationSettingsDataSource: LocationSettingsDataSource<WeplanLocationSettings>) : WeplanLocationRepository {

    /**
     * Starts a background read of the settings through getCurrentSettings, so the constructor does
     * not block on the data source.
     */
    init {
        doAsync {
            getCurrentSettings()
        }
    }

    private val hasFusedLocationPermission: Boolean
        get() = isPermissionGranted(context.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)

    private val hasNetworkLocationPermission: Boolean
        get() = isPermissionGranted(context.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Either coarse or fine permission is enough for every client call below.
     */
    private val hasLocationPermission: Boolean
        get() = hasNetworkLocationPermission || hasFusedLocationPermission

    /**
     * Checks against this process's pid and uid. A null permission throws IllegalArgumentException
     * instead of returning false.
     */
    private fun isPermissionGranted(context: Context, permission: String?): Boolean {

        if (permission == null) {
            throw IllegalArgumentException("permission is null")
        }

        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Created on first use, so constructing the repository does not touch Play services.
     */
    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    /**
     * Copies each settings field onto the request. maxEvents becomes numUpdates, so the request
     * stops after that many fixes, and it also ends once expirationDurationInMillis has passed.
     */
    private fun WeplanLocationSettings.toLocationRequest(): LocationRequest {
        return LocationRequest.create().apply {
            priority = toLocationRequestPriority(this@toLocationRequest.priority)
            interval = this@toLocationRequest.intervalInMillis
            fastestInterval = this@toLocationRequest.minIntervalInMillis
            maxWaitTime = this@toLocationRequest.maxWaitTime
            numUpdates = this@toLocationRequest.maxEvents
            setExpirationDuration(this@toLocationRequest.expirationDurationInMillis)
        }
    }

    /**
     * The when is exhaustive over the four priorities, so adding an enum value breaks compilation
     * here until it is mapped.
     */
    private fun toLocationRequestPriority(priority: WeplanLocationSettings.LocationPriority): Int {
        return when (priority) {
            WeplanLocationSettings.LocationPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
            WeplanLocationSettings.LocationPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            WeplanLocationSettings.LocationPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
            WeplanLocationSettings.LocationPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
        }
    }

    /**
     * Cache Settings to minimize the amount of reads to the settings data source
     */
    private var cachedSettings: WeplanLocationSettings? = null

    /**
     * Returns the cache when it is set. Otherwise it reads the data source and caches any non-null
     * result. If the source returns null, the defaults are returned but not cached, so the next
     * call reads the source again.
     */
    @Synchronized
    override fun getCurrentSettings(): WeplanLocationSettings {
        return (cachedSettings ?: locationSettingsDataSource.get().apply {
            cachedSettings = this
        }) ?: WeplanLocationRepository.defaultSettings
    }

    /**
     * A copy-on-write list lets the callback iterate while other threads add or remove listeners,
     * without ConcurrentModificationException.
     */
    internal val listeners: MutableList<WeplanLocationResultListener> by lazy {
        CopyOnWriteArrayList<WeplanLocationResultListener>()
    }

    @Synchronized
    @SuppressLint("MissingPermission")
    override fun updateSettings(settings: WeplanLocationSettings) {
        // The cache is set before re-requesting, so the getCurrentSettings call on the UI thread
        // builds the request from the new values.
        locationSettingsDataSource.update(settings)
        cachedSettings = settings
        if (hasLocationPermission){
            // Unsubscribes the shared callback and then requests again on the UI thread, so the
            // client runs with the new interval and priority.
            client.removeLocationUpdates(locationCallback)
            doAsync {
                uiThread {
                    client.requestLocationUpdates(getCurrentSettings().toLocationRequest(), locationCallback, null)
                }
            }
        }
        Logger.Log.info("Updating LocationSettings to: ${settings.toJsonString()}")
    }

    /**
     * A single callback instance is used for every request, so removeLocationUpdates can cancel
     * the subscription by identity.
     */
    internal val locationCallback: LocationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationAvailability(avail: LocationAvailability?) {
                if (avail != null) {
                    listeners.forEach {
                        it.onLocationAvailabilityChange(avail.isLocationAvailable)
                    }
                }
            }

            override fun onLocationResult(result: LocationResult?) {
                if (result != null) {
                    // Each result is paired with the settings current at delivery time, not the
                    // settings used when updates were requested.
                    val locResult = WrappedLocationResult(result, getCurrentSettings())
                    listeners.forEach {
                        it.onLocationResult(locResult)
                    }
                }
            }
        }
    }

    /**
     * Without permission the listener is silently dropped. Only the change from zero to one
     * listener starts updates, and later listeners share that stream. Settings are built off the
     * UI thread, and the request is made on the UI thread, whose looper then delivers the
     * callbacks.
     */
    @SuppressLint("MissingPermission")
    override fun addLocationListener(listener: WeplanLocationResultListener) {
        if (hasLocationPermission) {
            listeners.add(listener)
            if (listeners.size == 1){
                //Only request updates when it starts listening
                doAsync {
                    val locationRequest = getCurrentSettings().toLocationRequest()
                    uiThread {
                        //Update location
                        client.requestLocationUpdates(locationRequest, locationCallback, null)
                    }

                }
            }
        }
    }

    /**
     * Waits for the last-location task on a background thread and hands the result to the callback
     * on the UI thread. The result is null when no fix is known. Without permission the callback
     * gets null at once, on the caller's thread.
     */
    @SuppressLint("MissingPermission")
    override fun getLastLocation(callback: WeplanLocationCallback) {
        if (hasLocationPermission) {
            doAsync {
                val androidLocation = Tasks.await(client.lastLocation)
                val locationCallback = androidLocation?.run {
                    WrappedLocation(this)
                }
                uiThread {
                    callback.onLatestLocationAvailable(locationCallback)
                }
            }
        } else {
            callback.onLatestLocationAvailable(null)
        }
    }

    /**
     * Blocks the caller until the task completes, so this must not run on the main thread, where
     * Tasks.await throws.
     */
    @SuppressLint("MissingPermission")
    override fun getLastLocation(): WeplanLocation? {
        return if (hasLocationPermission) {
            Tasks.await(client.lastLocation)?.run {
                WrappedLocation(this)
            }
        } else {
            null
        }
    }

    /**
     * Blocking like getLastLocation. It returns false when permission is missing or the
     * availability result is null.
     */
    @SuppressLint("MissingPermission")
    override fun isLocationAvailable(): Boolean {
        return if (hasLocationPermission) {
            Tasks.await(client.locationAvailability)?.run {
                isLocationAvailable
            } ?: false
        } else {
            false
        }
    }

    /**
     * Removing the last listener stops the shared subscription. Later, addLocationListener
     * requests updates again when the count goes back to one.
     */
    override fun removeListener(listener: WeplanLocationResultListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()){
            client.removeLocationUpdates(locationCallback)
        }
    }
}
