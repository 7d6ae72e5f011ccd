/*
 * Tracks call-state changes for each SIM subscription and publishes every change as a dated
 * status. The monitor subscribes only to SimCallState events. For each subscription it builds a
 * listener that drops repeated states and passes a CallStateEvent to updateStatus. createStatus
 * supplies the starting event, which has UnknownState. Each event pairs the subscription with the
 * time it was built and with the call state.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class CallStateEventDetector(
    context: Context,
    extendedSdkAccountEventDetector: EventDetector<SdkAccount>
) : SdkSubscriptionMonitor<NetworkPlanProvider>(context, extendedSdkAccountEventDetector) {

    override fun getListeners(): List<TelephonyEventType> = listOf(TelephonyEventType.SimCallState)

    override fun createPhoneStateListener(
        telephonyRepository: TelephonyRepository,
        currentSdkSimSubscription: SdkSubscription
    ): SdkStateListener {
        return object : SdkStateListener {
            /**
             * Each listener keeps its own last state, starting at UnknownState, so a first
             * callback that reports UnknownState is dropped and any other first state is
             * published.
             */
            private var lastState: CallState = CallState.UnknownState

            override fun onCallStateChanged(callState: CallState) {
                if (callState == lastState) return

                updateStatus(
                    CallStateEvent(
                        SdkSubscriptionEvent(currentSdkSimSubscription),
                        callState
                    )
                )

                // Updated only after updateStatus returns; if notifying throws, the same state is
                // not treated as a repeat next time.
                lastState = callState
            }
        }
    }

    override fun createStatus(sdkSubscription: SdkSubscription): NetworkPlanProvider {
        return CallStateEvent(
            SdkSubscriptionEvent(sdkSubscription),
            CallState.UnknownState
        )
    }

    /**
     * The date is taken once when the object is built, so every getDate call returns the same
     * moment.
     */
    private class SdkSubscriptionEvent(
        private val sdkSubscription: SdkSubscription
    ) : DatedCellInfo {

        private val date: WeplanDate = WeplanDateUtils.now()

        override fun getDate(): WeplanDate = date

        override fun getCellInfo(): SdkSubscription =
                sdkSubscription

    }

    /**
     * getDate and getCellInfo are delegated to the wrapped subscription event, so the cellInfo
     * used in toString is that subscription.
     */
    private class CallStateEvent(
        private val subscriptionEvent: DatedCellInfo,
        private val callState: CallState
    ) : NetworkPlanProvider, DatedCellInfo by subscriptionEvent {

        override fun getNetworkPlan(): CallState =
                callState

        override fun toString(): String {
            return "Call ${callState.state}. Phone: ${callState.phoneNumber}. Rlp: ${cellInfo.relationLinePlanId}, IccId: ${cellInfo.simSerial}, mnc: ${cellInfo.mnc}, Carrier: ${cellInfo.carrierName}"
        }
    }
}
