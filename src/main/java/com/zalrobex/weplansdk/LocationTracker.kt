/*
 * Tracks device location through the fused location provider and passes each new fix to registered
 * listeners. setSettings replaces any running request: it unregisters the callback, builds a
 * LocationRequest from the settings in a background task, then registers the callback again on the
 * UI thread. The callback records the latest location and when it arrived, then hands a
 * LocationSnapshot to every listener in insertion order. Listeners and the last fix are plain
 * fields with no locking, written by the callback and by the add and remove calls.
 */
package com.zalrobex.weplansdk

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class LocationTracker(private val context: Context) : LocationRegistry<LocationSnapshot> {

    private val locationClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(context)
    /**
     * A plain list, so adding the same function twice delivers each fix to it twice.
     */
    private val listeners: MutableList<((LocationSnapshot) -> Unit)> = arrayListOf()


    private var lastLocation: Location? = null
    private var lastLocationTime: WeplanDate? = null
    private var locationAvailable: Boolean = false


    /**
     * One lazily created callback object is reused for every request, which lets
     * removeLocationUpdates unregister the callback added by an earlier setSettings call.
     */
    private val callback: LocationCallback by lazy {
        object : LocationCallback() {

            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                super.onLocationAvailability(locationAvailability)
                // A null availability report counts as unavailable.
                locationAvailable = locationAvailability?.isLocationAvailable ?: false
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                lastLocation = locationResult?.lastLocation
                Logger.Log.info("New Location available!!!!!")
                // A result without a location sets lastLocation to null but leaves the fix time
                // unchanged and notifies no listener.
                lastLocation?.let {
                    lastLocationTime = WeplanDateUtils.now()
                    val location = LocationSnapshot(it)
                    listeners.forEach { listener ->
                        listener(location)
                    }
                }
            }
        }
    }

    /**
     * Maps each of the four power priorities one to one onto the fused provider constants. The
     * when is exhaustive, so adding an enum value fails compilation here until it is mapped.
     */
    private fun getPriority(powerPriority: LocationRequestSettings.PowerPriority): Int {
        return when (powerPriority) {
            LocationRequestSettings.PowerPriority.HighAccuracy -> LocationRequest.PRIORITY_HIGH_ACCURACY
            LocationRequestSettings.PowerPriority.BalancedPowerAccuracy -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            LocationRequestSettings.PowerPriority.LowPower -> LocationRequest.PRIORITY_LOW_POWER
            LocationRequestSettings.PowerPriority.NoPower -> LocationRequest.PRIORITY_NO_POWER
        }
    }

    private fun createLocationRequest(locationSettings: LocationRequestSettings): LocationRequest {
        return LocationRequest.create().apply {
            priority = getPriority(locationSettings.priority)
            interval = locationSettings.intervalInMillis
            fastestInterval = locationSettings.minIntervalInMillis
            maxWaitTime = locationSettings.maxWaitTime
            // numUpdates caps how many fixes this request delivers. The expiration duration ends
            // the request after that many milliseconds, even if the cap has not been reached.
            numUpdates = locationSettings.maxEvents
            setExpirationDuration(locationSettings.expirationDurationInMillis)
        }
    }

    private fun hasAnyLocationPermission(): Boolean {
        return hasCoarseLocationPermission() || hasFineLocationPermission()
    }

    /**
     * Without either location permission the call does nothing, and any earlier request keeps
     * running with its old settings.
     */
    @SuppressLint("MissingPermission")
    override fun setSettings(locationSettings: LocationRequestSettings) {
        if (hasAnyLocationPermission()) {
            locationClient?.let { client ->
                client.removeLocationUpdates(callback)
                doAsync {
                    val locationRequest: LocationRequest = createLocationRequest(locationSettings)
                    uiThread {
                        // A null looper makes the provider deliver callbacks on the calling
                        // thread's looper, which here is the UI thread.
                        client.requestLocationUpdates(locationRequest, callback, null)
                    }
                }
            }
        }
    }

    /**
     * Removes the given listener if it is present and ignores one it does not hold. Lambdas
     * compare by identity, so only the same function instance that was added is found.
     */
    override fun subscribe(locationListener: (snapshot: LocationSnapshot) -> Unit) {
        if (listeners.contains(locationListener)) {
            listeners.remove(locationListener)
        }
    }

    override fun addListener(newLocationListener: (LocationSnapshot) -> Unit) {
        listeners.add(newLocationListener)
    }

    fun hasFineLocationPermission(): Boolean {
        return PermissionHelper.hasPermission(context.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun hasCoarseLocationPermission(): Boolean {
        return PermissionHelper.hasPermission(context.applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

}
