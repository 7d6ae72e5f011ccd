/*
 * Tracks the network type of one SIM subscription from telephony service-state changes and
 * publishes it as a NetworkTypeSnapshot. It registers only for NetworkServiceState events. The
 * listener built for each subscription takes the network from the data radio technology, falling
 * back to voice. The voice coverage then refines or replaces that network, and updateStatus is
 * called only when the result changes. Until a change arrives, createStatus supplies an
 * unknown-network snapshot.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class NetworkServiceStateDetector(
    context: Context,
    extendedSdkAccountEventDetector: EventDetector<SdkAccount>
) : SdkSubscriptionMonitor<NetworkTypeSnapshot>(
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

        // Starts as unknown, so a first state that also resolves to unknown publishes nothing.
        private var lastNetwork: TelephonyNetworkType = TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

        private fun mapCoverage(coverage: CoverageType, network: TelephonyNetworkType): TelephonyNetworkType {
            // The four generation coverages are combined with the radio type code. The other
            // states replace the radio type with a fixed value, except COVERAGE_ON_UNKNOWN, which
            // keeps it.
            return when (coverage) {
                CoverageType.COVERAGE_5G,
                CoverageType.COVERAGE_4G,
                CoverageType.COVERAGE_3G,
                CoverageType.COVERAGE_2G -> TelephonyNetworkType.fromTypeAndCoverage(network.typeCode, coverage)
                CoverageType.COVERAGE_SIM_UNAVAILABLE -> TelephonyNetworkType.SIM_UNAVAILABLE
                CoverageType.COVERAGE_UNKNOWN -> TelephonyNetworkType.NETWORK_TYPE_UNKNOWN
                CoverageType.COVERAGE_LIMITED -> TelephonyNetworkType.COVERAGE_LIMITED
                CoverageType.COVERAGE_NULL -> TelephonyNetworkType.COVERAGE_NULL
                CoverageType.COVERAGE_OFF -> TelephonyNetworkType.COVERAGE_OFF
                CoverageType.COVERAGE_ON_UNKNOWN -> network
            }
        }

        private fun getNetwork(serviceState: DeviceServiceState): TelephonyNetworkType {
            // The data technology wins, and the voice technology is used only when data reports
            // unknown.
            return when (val dataNetwork = serviceState.getDataRadioTechnology().networkType) {
                TelephonyNetworkType.NETWORK_TYPE_UNKNOWN -> serviceState.getVoiceRadioTechnology().networkType
                else -> dataNetwork
            }
        }

        override fun onServiceStateChanged(serviceState: DeviceServiceState) {
            // The run receiver captures the previous value before lastNetwork is overwritten, so
            // the comparison below still sets old against new.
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

    override fun createStatus(sdkSubscription: SdkSubscription): NetworkTypeSnapshot {
        return NetworkStateEvent(TelephonyNetworkType.NETWORK_TYPE_UNKNOWN, sdkSubscription)
    }

    private class NetworkStateEvent(
        private val network: TelephonyNetworkType,
        private val subscription: SdkSubscription,
        private val date: WeplanDate = WeplanDateUtils.now()
    ) : NetworkTypeSnapshot {

        override fun getDate(): WeplanDate = date

        override fun getCellInfo(): SdkSubscription = subscription

        override fun getNetwork(): TelephonyNetworkType = network

        override fun toString(): String {
            return "Network: $network"
        }

    }
}
