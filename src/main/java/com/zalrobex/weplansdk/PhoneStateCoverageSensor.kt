/*
 * Turns telephony service-state callbacks into CoverageState events. The listener maps each
 * ServiceState through the subclass's toCoverage and posts only when the result differs from the
 * value held in coverage. startMonitoring resets that value to unknown before listening, so a
 * known state is posted again after a restart. currentData prefers a live reading and otherwise
 * returns the last value held.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager

import com.zalrobex.sdk.core.permissions.model.SdkPermission

/**
 * Posts coverage changes taken from service state callbacks. Each subclass decides how a
 * ServiceState maps to a CoverageState.
 */
internal sealed class PhoneStateCoverageSensor private constructor(private val context: Context): BaseEventSource<CoverageState>() {

    private val telephonyManager: TelephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Last coverage value seen; it is used both to drop repeated callbacks and as the fallback for
     * currentData.
     */
    private var coverage: CoverageState = CoverageState.COVERAGE_UNKNOWN

    private val phoneStateListener by lazy {
        object: PhoneStateListener() {
            override fun onServiceStateChanged(serviceState: ServiceState) {
                super.onServiceStateChanged(serviceState)

                val newCoverage = toCoverage(serviceState)

                // Example: two callbacks in a row that both map to the same state post once,
                // because the second one matches coverage.
                if (coverage != newCoverage) {
                    coverage = newCoverage
                    postEvent(newCoverage)
                }
            }
        }
    }

    abstract fun toCoverage(serviceState: ServiceState): CoverageState

    override fun startMonitoring() {
        coverage = CoverageState.COVERAGE_UNKNOWN
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE)
    }

    override fun stopMonitoring() {
        // LISTEN_NONE detaches the same lazily created listener, so start and stop must act on
        // this one instance.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * With a supporting Android version and READ_PHONE_STATE granted, this maps the live
     * serviceState; if that is null or either check fails, it returns the stored coverage.
     */
    @get:SuppressLint("MissingPermission")
    override val currentData: CoverageState? get() = if (hasPhoneStatePermission()) telephonyManager.serviceState?.let {
        toCoverage(it)
    } ?: coverage else coverage

    private fun hasPhoneStatePermission() = AndroidVersion.isServiceStateSupported()
        && SdkPermissionChecker.isGranted(context, SdkPermission.READ_PHONE_STATE)

    class ServiceStateCoverageSensor(context: Context): PhoneStateCoverageSensor(context) {
        // Maps the raw ServiceState.state code directly through CoverageState.fromCode.
        override fun toCoverage(serviceState: ServiceState): CoverageState = CoverageState.fromCode(serviceState.state)
    }

}
