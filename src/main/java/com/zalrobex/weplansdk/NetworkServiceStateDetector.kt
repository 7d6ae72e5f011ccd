package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Publishes a NetworkStateEvent per SIM subscription each time the network resolved from its
 * service state changes.
 */
class NetworkServiceStateDetector(
    context: Context,
    extendedSdkAccountEventDetector: EventSource2<SdkAccount>
) : SdkSubscriptionMonitor<NetworkSnapshot2>(
    context,
    extendedSdkAccountEventDetector
) {

    private val supportedStates = mutableListOf(
        TelephonyEventType.NetworkServiceState
    )

    override fun getListeners(): List<TelephonyEventType> = supportedStates

    override fun createPhoneStateListener(
        telephonyRepository: TelephonyRepository,
        currentSdkSimSubscription: SdkSubscription
    ) = object : SdkStateListener {

        // Starts at UNKNOWN, so a first service state that also resolves to UNKNOWN is not
        // dispatched.
        private var lastNetwork: NetworkType3 = NetworkType3.NETWORK_TYPE_UNKNOWN

        private fun mapCoverage(coverage: CoverageType, network: NetworkType3): NetworkType3 {
            // For 2G to 5G the raw type code is looked up together with the coverage. Other
            // coverage values map to fixed types, except COVERAGE_ON_UNKNOWN, which keeps the raw
            // network.
            return when (coverage) {
                CoverageType.COVERAGE_5G,
                CoverageType.COVERAGE_4G,
                CoverageType.COVERAGE_3G,
                CoverageType.COVERAGE_2G -> NetworkType3.fromTypeAndCoverage(network.typeCode, coverage)
                CoverageType.COVERAGE_SIM_UNAVAILABLE -> NetworkType3.SIM_UNAVAILABLE
                CoverageType.COVERAGE_UNKNOWN -> NetworkType3.NETWORK_TYPE_UNKNOWN
                CoverageType.COVERAGE_LIMITED -> NetworkType3.COVERAGE_LIMITED
                CoverageType.COVERAGE_NULL -> NetworkType3.COVERAGE_NULL
                CoverageType.COVERAGE_OFF -> NetworkType3.COVERAGE_OFF
                CoverageType.COVERAGE_ON_UNKNOWN -> network
            }
        }

        private fun getNetwork(serviceState: ServiceState3): NetworkType3 {
            // Prefers the data radio technology and falls back to the voice one only when data
            // resolves to UNKNOWN.
            return when (val dataNetwork = serviceState.getDataRadioTechnology().networkType) {
                NetworkType3.NETWORK_TYPE_UNKNOWN -> serviceState.getVoiceRadioTechnology().networkType
                else -> dataNetwork
            }
        }

        override fun onServiceStateChanged(serviceState: ServiceState3) {
            // Inside run, this@run is the previous value, so overwriting lastNetwork before
            // comparing is fine.
            lastNetwork.run {
                mapCoverage(serviceState.getVoiceCoverage(), getNetwork(serviceState)).apply {
                    lastNetwork = this
                    // Only notify when the resolved network differs from the previous one
                    if (lastNetwork != this@run) {
                        updateStatus(NetworkStateEvent(this, currentSdkSimSubscription))
                    }
                }
            }
        }
    }

    override fun createStatus(sdkSubscription: SdkSubscription): NetworkSnapshot2 {
        // Initial status before any service state arrives.
        return NetworkStateEvent(NetworkType3.NETWORK_TYPE_UNKNOWN, sdkSubscription)
    }

    private class NetworkStateEvent(
        private val network: NetworkType3,
        private val subscription: SdkSubscription,
        private val date: WeplanDate = WeplanDateUtils.now()
    ) : NetworkSnapshot2 {

        override fun getDate(): WeplanDate = date

        override fun getCellInfo(): SdkSubscription = subscription

        override fun getNetwork(): NetworkType3 = network

        override fun toString(): String {
            return "Network: $network"
        }

    }
}
