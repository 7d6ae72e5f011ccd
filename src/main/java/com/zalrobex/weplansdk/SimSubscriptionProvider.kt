/*
 * Exposes the device's SIM subscriptions to the SDK through SubscriptionManager and
 * TelephonyManager. With phone-state permission, getAll wraps each active SubscriptionInfo in a
 * SimInfoSubscription that carries its own SIM state. Without permission, or when the system list
 * is null, it returns a single NetworkSimSubscription built from the default operator info. On API
 * 24 and above, the default and secondary lookups take the system's voice and data subscription
 * ids and search getAll for them. When nothing matches, they fall back to the operator-based
 * entry.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.core.extension.isPermissionAvailable

@RequiresApi(22)
internal class SimSubscriptionProvider(
    private val context: Context,
    private val getDefaultNetConnectionInfo: () -> OperatorInfo = {
        context.getRepositoryProvider().getTelephonyRepositoryFor(null).config
    }
) : SubscriptionSource {

    // The SubscriptionManager is fetched on first use. The TelephonyManager below is fetched at
    // construction and may be null; in that case every SIM state read falls back to
    // SimCardState.Unknown's code.
    private val subscriptionManagerLazy = lazy { context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager }
    private val subscriptionManager: SubscriptionManager by subscriptionManagerLazy

    private val telephonyManager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val defaultSimState: SimCardState
        get() = SimCardState.fromCode(telephonyManager?.simState ?: SimCardState.Unknown.code)

    @RequiresApi(24)
    private fun findSubscription(subscriptionId: Int): SimInfo {
        // A subscription id that is not among the active ones yields the operator-based entry with
        // the default SIM state.
        return getAll().firstOrNull { it.subscriptionId == subscriptionId } ?: NetworkSimSubscription(
            getDefaultNetConnectionInfo(),
            defaultSimState
        )
    }

    /**
     * Reads the SIM state of the given subscription where the API allows it,
     * otherwise falls back to the default SIM state.
     */
    private fun getSimStateFor(info: SubscriptionInfo): SimCardState {
        val simStateCode = if (AndroidVersion.isNougatOrAbove()) {
            // createForSubscriptionId needs API 24, so older versions read the device-wide SIM
            // state for every subscription.
            telephonyManager?.createForSubscriptionId(info.subscriptionId)?.simState
                ?: SimCardState.Unknown.code
        } else {
            telephonyManager?.simState ?: SimCardState.Unknown.code
        }

        return SimCardState.fromCode(simStateCode)
    }

    @SuppressLint("MissingPermission")
    override fun isEnabled(): Boolean {
        // Returns true only when phone-state permission is granted and both slot 0 and slot 1 hold
        // an active subscription, so a single-SIM device reports false.
        return context.isPermissionAvailable.ofReadPhoneState() && subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0) != null
                && subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1) != null
    }

    override fun insert(sim: SimInfo, subscriptionId: Int) {
        // do nothing
    }

    override fun getPrimarySubscription(): SimInfo {
        return NetworkSimSubscription(getDefaultNetConnectionInfo(), defaultSimState)
    }

    @SuppressLint("MissingPermission")
    override fun getAll(): List<SimInfo> {
        if (context.isPermissionAvailable.ofReadPhoneState()) {
            // A list that is non-null but empty returns an empty list, not the fallback entry.
            subscriptionManager.activeSubscriptionInfoList?.run {
                val simSubscriptionList = mutableListOf<SimInfo>()
                this.forEach {
                    val simState = getSimStateFor(it)
                    simSubscriptionList.add(SimInfoSubscription(it, simState))
                }
                return simSubscriptionList
            }
        }

        return listOf(getPrimarySubscription())
    }

    override fun getSecondarySubscription(): SimInfo {
        // The secondary entry is the default data subscription. Below API 24 it is the same
        // operator-based fallback that getDefaultSubscription returns.
        return if (AndroidVersion.isNougatOrAbove()) {
            findSubscription(SubscriptionManager.getDefaultDataSubscriptionId())
        } else {
            NetworkSimSubscription(getDefaultNetConnectionInfo(), defaultSimState)
        }
    }

    override fun getDefaultSubscription(): SimInfo {
        return if (AndroidVersion.isNougatOrAbove()) {
            findSubscription(SubscriptionManager.getDefaultVoiceSubscriptionId())
        } else {
            NetworkSimSubscription(getDefaultNetConnectionInfo(), defaultSimState)
        }
    }

    private class SimInfoSubscription(
        private val subscriptionInfo: SubscriptionInfo,
        private val simState: SimCardState
    ) : SimInfo {

        override fun getSimState(): SimCardState = simState

        override fun getCarrierName(): String = subscriptionInfo.carrierName?.toString().orEmpty()

        override fun getDisplayName(): String = subscriptionInfo.displayName?.toString().orEmpty()

        override fun getCountryIso(): String = subscriptionInfo.countryIso ?: ""

        override fun getSimSerial(): String = subscriptionInfo.iccId ?: ""

        override fun getMcc(): Int = subscriptionInfo.mcc
        override fun getMnc(): Int = subscriptionInfo.mnc
        override fun getSlotIndex(): Int = subscriptionInfo.simSlotIndex

        override fun getSubscriptionId(): Int = subscriptionInfo.subscriptionId
        override fun getTintColor(): Int = subscriptionInfo.iconTint

    }

    class NetworkSimSubscription(
        private val netConnectionInfo: OperatorInfo,
        private val simState: SimCardState
    ) : SimInfo {

        override fun getSimState(): SimCardState = simState

        override fun getSimSerial(): String = ""

        override fun getCarrierName(): String = netConnectionInfo.simOperatorName

        override fun getCountryIso(): String = netConnectionInfo.deviceId

        /**
         * simOperator is split after three digits only when it is longer than three characters. A
         * value of 31026 gives MCC 310 and MNC 26, while a shorter value gives 0 for both.
         */
        override fun getMcc(): Int = (if (netConnectionInfo.simOperator.length > 3) netConnectionInfo.simOperator.substring(0, 3).toInt() else 0)
        override fun getMnc(): Int = (if (netConnectionInfo.simOperator.length > 3) netConnectionInfo.simOperator.substring(3).toInt() else 0)
        /**
         * Always reports slot 1 and a black tint, because no SubscriptionInfo backs this entry.
         */
        override fun getSlotIndex(): Int = 1

        override fun getDisplayName(): String = ""

        /**
         * Uses the system's default data subscription id only on API 24 and above with a non-empty
         * operator code; otherwise returns -1.
         */
        override fun getSubscriptionId(): Int = (if (AndroidVersion.isNougatOrAbove() && netConnectionInfo.simOperator.isNotEmpty()) SubscriptionManager.getDefaultDataSubscriptionId() else -1)

        override fun getTintColor(): Int = Color.BLACK
    }
}
