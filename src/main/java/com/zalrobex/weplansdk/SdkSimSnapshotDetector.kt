/*
 * Tracks a cell status snapshot per SIM subscription by listening only for network service state
 * events. The base monitor asks createStatus for a starting snapshot and asks
 * createPhoneStateListener for each subscription's listener. Each service state event replaces the
 * status with a wrapper that binds the state to its subscription and capture time. The other
 * telephony callbacks fall through to the interface defaults. Until the first service state
 * arrives, the status is a fixed snapshot with unknown or SIM-unavailable values.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

internal class SdkSimSnapshotDetector(
    context: Context,
    extendedSdkAccountEventDetector: EventDetector<SdkAccount>) : SdkSubscriptionMonitor<CellStatusSource>(context, extendedSdkAccountEventDetector) {

    /**
     * Only NetworkServiceState is requested, so the listener is expected to receive service state
     * changes and nothing else.
     */
    private val networkServiceStates = listOf(TelephonyEventType.NetworkServiceState)

    override fun getListeners(): List<TelephonyEventType> = networkServiceStates

    /**
     * The initial status for each subscription, reported before any service state event has been
     * received.
     */
    override fun createStatus(sdkSubscription: SdkSubscription): CellStatusSource {
        return UnavailableSnapshot(sdkSubscription)
    }

    override fun createPhoneStateListener(
        telephonyRepository: TelephonyRepository,
        currentSdkSimSubscription: SdkSubscription): SdkStateListener {
        return object : SdkStateListener {
            /**
             * These overrides only call the interface defaults. Data, call and cell updates
             * therefore leave the status unchanged.
             */
            override fun onReset() { super.onReset() }

            override fun onDataStateChanged(dataState: MobileDataState, network: NetworkState) {
                super.onDataStateChanged(dataState, network)
            }

            override fun onCallStateChanged(callState: CallState) {
                super.onCallStateChanged(callState)
            }

            override fun onServiceStateChanged(serviceState: DeviceServiceState) {
                Logger.info("New ServiceState event from DetailedServiceStateSdkSimSnapshotEventDetector")
                // Each event builds a new snapshot rather than mutating the old one, so the
                // snapshot's date is the time this event was handled.
                updateStatus(
                    ServiceStateSnapshot(currentSdkSimSubscription, serviceState)
                )
            }

            override fun onCellsChanged(cellList: List<CellDataContainer<SdkCellIdentity, CellSignal>>) {
                super.onCellsChanged(cellList)
            }
        }
    }

    // Placeholder snapshot used until a service state is received for the subscription.
    private class UnavailableSnapshot(
        private val sdkSubscription: SdkSubscription
    ): CellStatusSource {
        /**
         * Captured once when the placeholder is created, so getDate reports when the
         * subscription's status was first set up, not when it is read.
         */
        private val date: WeplanDate = WeplanDateUtils.now()

        override fun getCellInfo(): SdkSubscription = sdkSubscription
        override fun getDate(): WeplanDate = date
        override fun getDataRadioTechnology(): RilRadioTechnology = RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override fun getVoiceRadioTechnology(): RilRadioTechnology = RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override fun getDataRoaming() = RoamingType.Unknown
        override fun getVoiceRoaming() = RoamingType.Unknown
        /**
         * Derived values such as coverage, registration, primary cell, connection status, cell
         * identity and NR state come from shared helper functions. They are computed from this
         * object's own unknown and empty values, not hardcoded.
         */
        override fun getDataCoverage(): CoverageType = DeviceServiceState.ServiceStateKt.getDataCoverage(this)
        override fun getVoiceCoverage(): CoverageType = DeviceServiceState.ServiceStateKt.getVoiceCoverage(this)

        /**
         * Both coverage states report SIM unavailable, which marks that no service state has been
         * received for the subscription.
         */
        override fun getVoiceCoverageState() = CoverageState.COVERAGE_SIM_UNAVAILABLE
        override fun getDataCoverageState() = CoverageState.COVERAGE_SIM_UNAVAILABLE
        override fun isRegistered(): Boolean = DeviceServiceState.ServiceStateKt.isCoverageOn(this)
        override fun isRoaming(): Boolean = ServiceStateSummary.UnknownState.isRoaming()
        override fun getPrimaryCell(): ServiceStateCell? = DeviceServiceState.ServiceStateKt.getPsCell(this)
        override fun getCells(): List<ServiceStateCell> = listOf()
        override fun getCellIds(): List<Int> = listOf()

        override fun getSimState(): DuplexMode = DuplexMode.Unknown
        override fun getSimInfo() = DeviceServiceState.ServiceStateKt.getConnectionStatus(this)

        override fun getCarrierState(): FrequencyRange {
            return FrequencyRange.Unknown
        }

        override fun getCellIdentity() = DeviceServiceState.ServiceStateKt.getFirstCellIdentity(this)

        /**
         * Minus one stands for no channel, since no cell is known.
         */
        override fun getChannel(): Int = -1

        override fun getNrState(): NrState = DeviceServiceState.ServiceStateKt.getNrStateOrDefault(this)

        override fun isDataEnabled(): Boolean = ServiceStateSummary.UnknownState.isDataEnabled()

        override fun toJsonString(): String = ServiceStateSummary.Defaults.toJsonString(this)

        override fun toString(): String {
            return CellInfoFormatter.format(this, sdkSubscription)
        }

    }

    // Binds a received service state to its subscription and capture time.
    private class ServiceStateSnapshot(
        private val sdkSubscription: SdkSubscription,
        private val networkServiceState: DeviceServiceState
        ): CellStatusSource, DeviceServiceState by networkServiceState
    {
        // Every DeviceServiceState member not overridden here is forwarded to networkServiceState.
        // The date is when this wrapper was built, not any time carried by the underlying state.
        private val date: WeplanDate = WeplanDateUtils.now()

        override fun getCellInfo(): SdkSubscription = sdkSubscription
        override fun getDate(): WeplanDate = date

        // The coverage states are forwarded explicitly to the wrapped state, so this class answers
        // them directly rather than through any other implementation.
        override fun getVoiceCoverageState(): CoverageState {
            return networkServiceState.getVoiceCoverageState()
        }

        override fun getDataCoverageState(): CoverageState {
            return networkServiceState.getDataCoverageState()
        }

        // Formats with the owning subscription, matching the placeholder's output so both snapshot
        // kinds print the same way.
        override fun toString(): String {
            return CellInfoFormatter.format(this, sdkSubscription)
        }

    }

}
