/*
 * Picks location settings from the user's detected mobility and passes location fixes on to this
 * source's subscribers. Mobility events from the detector are mapped to a settings profile, which
 * is pushed into the location repository. Each location result is wrapped in a LocationHolder and
 * posted. startMonitoring attaches both listeners and stopMonitoring detaches them. refresh
 * reloads the repository and applies settings again from the last known mobility.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.utils.logger.Logger

class LocationSettingsProvider(context: Context) : BaseEventSource<LocationHolder>() {

    private val locationSource: EventDetector<DetectedActivity> by lazy {
        context.getEventDetectorProvider().getMobilityDetector()
    }

    private val locationListener: NamedSource<DetectedActivity> by lazy {
        object : NamedSource<DetectedActivity> {
            override fun emit(event: DetectedActivity) {
                // Each mobility event recomputes the settings and applies them at once, with a log
                // entry naming the mobility label and the chosen priority.
                computeSettings(event).also { settings ->
                    Logger.entry("Updating location settings")
                        .add("LocationSettings", "mobility: ${event.getLabel()}, settings:${settings.priority.name}")

                    locationManager.updateSettings(settings)
                }
            }

            override fun notifyError(error: SdkError) {
            }

            override fun getName(): String? = null
        }
    }

    private val locationManager: MobilityAwareLocationRepository by lazy {
        // On first access the repository starts with the balanced profile, which stays in place
        // until a mobility event or a refresh sets a profile for the detected activity.
        context.getRepositoryProvider().locationProfileRepository.apply {
            updateSettings(profileProvider.balancedProfile)
        }
    }

    private val locationCallback: WeplanLocationResultListener by lazy {
        object : WeplanLocationResultListener {
            override fun onLocationAvailabilityChange(available: Boolean) {
                
            }

            override fun onLocationResult(locationResult: WeplanLocationResultReadable) {
                // A result without a last location posts nothing.
                locationResult.lastLocation?.let { lastLocation ->
                    object : LocationHolder {
                        // A getter rather than a stored value, so each read takes the settings
                        // from the result as it stands then.
                        val settings: WeplanLocationSettings get() = locationResult.settings
                        override val location: WeplanLocation = lastLocation
                        override fun toString(): String {
                            return sample.let {
                                "location: (${it.latitude}, ${it.longitude})[${it.accuracy}], elapsedTime: ${it.elapsedTimeInMillis}, priority: ${settings.priority}, settings: ${settings.toJsonString()}"
                            }
                        }
                    }.apply { postEvent(this) }
                }
            }

        }
    }

    override fun startMonitoring() {
        locationSource.attachListener(locationListener)
        // Touching locationManager here runs its lazy setup, so the balanced profile is in place
        // before location results arrive.
        locationManager.addLocationListener(locationCallback)
    }

    override fun stopMonitoring() {
        locationSource.detachListener(locationListener)
        locationManager.removeListener(locationCallback)
    }

    override fun refresh() {
        locationManager.reload()

        // The reload above runs on the calling thread. The new settings are computed
        // asynchronously, and only if the detector already holds a mobility value.
        doAsync {
            locationSource.data?.let { mobility ->
                computeSettings(mobility).also { settings ->
                    locationManager.updateSettings(settings)
                }
            }
        }
    }

    private fun computeSettings(mobility: DetectedActivity): WeplanLocationSettings {
        // Uses the repository's own profile provider, the same one that supplied the balanced
        // default.
        return locationManager.profileProvider.getProfile(mobility)
    }
}
