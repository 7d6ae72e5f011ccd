/*
 * Tracks SIM and operator status for an SDK subscription and emits a new status only when the
 * compared operator fields change. createStatus supplies an initial trigger that holds an empty
 * status, and getListeners limits the listened events to network service state. On each
 * service-state change, the listener reads operator info from the telephony repository and wraps
 * it with the last known subscriber id. It compares the result with the last emitted status and,
 * when they differ, calls updateStatus with a trigger carrying the subscription and the current
 * time. Each listener object keeps its own last status and subscriber id.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class SdkSimStatusEmitter(
    context: Context,
    extendedSdkAccountEventDetector: EventDetector<SdkAccount>,
): SdkSubscriptionMonitor<CombinedTrigger>(context, extendedSdkAccountEventDetector) {

    override fun createStatus(sdkSubscription: SdkSubscription): CombinedTrigger = SdkDefaultSimConnectionStatus(sdkSubscription)

    private val supportedEvents = listOf(
        TelephonyEventType.NetworkServiceState
    )

    override fun getListeners(): List<TelephonyEventType> = supportedEvents

    override fun createPhoneStateListener(telephonyRepository: TelephonyRepository, currentSdkSimSubscription: SdkSubscription): SdkStateListener {

        return object : SdkStateListener {

            /**
             * Starting from the empty status means the first operator info that differs from it
             * counts as a change.
             */
            private var lastStatus: SimConnectionStatus = SimConnectionStatus.EmptySimConnectionStatus
            private var lastSubscriberId: String = ""

            override fun onServiceStateChanged(serviceState: DeviceServiceState) {
                val operatorInfo = telephonyRepository.config
                val subscriberId = operatorInfo.subscriberId

                // An empty subscriber id keeps the previous non-empty one, so a transient empty
                // read does not produce a changed status.
                if(subscriberId.isNotEmpty()) {
                    lastSubscriberId = subscriberId
                }

                val status = operatorInfo.toStatus(lastSubscriberId)
                if (!lastStatus.isSameStatus(status)) {
                    lastStatus = status
                    updateStatus(SdkSimConnectionStatus(status, currentSdkSimSubscription))
                }
            }

            private fun OperatorInfo.toStatus(subscriberId: String) =
                SimConnectionStatusWrapper(this, subscriberId)

            /**
             * Seven fields are compared. MCC, MNC and getSimSubscriptionId are not among them, so
             * a change only in those emits nothing.
             */
            private fun SimConnectionStatus.isSameStatus(
                other: SimConnectionStatus
            ): Boolean =
                this.simInfo == other.simInfo &&
                this.networkOperator == other.networkOperator &&
                this.networkOperatorName == other.networkOperatorName &&
                this.subscriberId == other.subscriberId &&
                this.simOperator == other.simOperator &&
                this.simOperatorName == other.simOperatorName &&
                this.deviceId == other.deviceId
        }

    }

    /**
     * Forwards every status member to the wrapped status by delegation and adds the subscription
     * and the time this instance was created.
     */
    private class SdkSimConnectionStatus(
        private val status: SimConnectionStatus,
        private val subscription: SdkSubscription,
        private val date: WeplanDate = WeplanDateUtils.now()
    ): CombinedTrigger, SimConnectionStatus by status {

        override fun getSdkSubscription(): SdkSubscription = subscription
        override fun getCellInfo(): SdkSubscription = subscription
        override fun getDate(): WeplanDate = date

        override fun toString(): String {
            return "SdkSimConnectionStatus:\n" +
                    " - ${subscription.description}\n" +
                    " - ${describe()}, latestNci: ${getSimSubscriptionId()}"
        }
    }

    /**
     * Initial trigger: each status member forwards to the empty status, and only the subscription
     * and the creation time are its own.
     */
    private class SdkDefaultSimConnectionStatus(private val subscription: SdkSubscription, private val date: WeplanDate = WeplanDateUtils.now()): CombinedTrigger,
        SimConnectionStatus, DatedCellInfo {

        private val status: SimConnectionStatus = SimConnectionStatus.EmptySimConnectionStatus

        override val simInfo: ServiceType get() = status.simInfo
        override fun describe(): String = status.describe()
        override val deviceId: String get() = status.deviceId
        override val subscriberId: String get() = status.subscriberId
        override fun getSimSubscriptionId(): String = status.getSimSubscriptionId()
        override fun getSdkSubscription(): SdkSubscription = subscription
        override fun getCellInfo(): SdkSubscription = subscription
        override fun getDate(): WeplanDate = date
        override val networkOperator: String get() = status.networkOperator
        override val networkOperatorName: String get() = status.networkOperatorName
        override val simOperator: String get() = status.simOperator
        override val simOperatorName: String get() = status.simOperatorName
        override val networkMcc: Int? get() = status.networkMcc
        override val networkMnc: Int? get() = status.networkMnc
        override val simMcc: Int? get() = status.simMcc
        override val simMnc: Int? get() = status.simMnc
        override fun toJsonString(): String = status.toJsonString()

        override fun toString(): String {
            return "SdkSimConnectionStatus:\n" +
                    " - ${subscription.description}\n" +
                    " - ${describe()}"
        }
    }

}
