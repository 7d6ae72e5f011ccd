/*
 * Watches the device's active SIM subscriptions and posts an AppListProvider snapshot when they
 * change. Each snapshot comes from currentData, which queries the SubscriptionManager and wraps
 * every SubscriptionInfo together with its SIM state. The change listener compares a fresh
 * snapshot with the inherited data and posts it only when isSameSubscriptionState reports a
 * difference. Every entry point re-checks platform support and READ_PHONE_STATE, and does nothing
 * or returns null when either is missing. startMonitoring and stopMonitoring register and remove
 * the same lazily created listener.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.SubscriptionManager.OnSubscriptionsChangedListener
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.core.permissions.model.SdkPermission

internal class PhoneSimSubscriptionTracker(private val context: Context) : BaseEventSource<AppListProvider>() {

    private val telephonyManager: TelephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Lazy, so the permission check here runs only once: whichever value the first access yields,
     * the manager or null, is kept for the tracker's lifetime.
     */
    private val subscriptionManager: SubscriptionManager? by lazy {
        if (hasPermission()) {
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        } else {
            null
        }
    }

    /**
     * A single instance is kept so that removeOnSubscriptionsChangedListener receives the same
     * object that was added.
     */
    private val subscriptionsListener: OnSubscriptionsChangedListener by lazy {
        object : OnSubscriptionsChangedListener() {
            override fun onSubscriptionsChanged() {
                // A null snapshot posts nothing. Otherwise the snapshot is posted only when it
                // differs from data.
                currentData?.let {
                    if (!isSameSubscriptionState(it)) {
                        postEvent(it)
                    }
                }
            }
        }
    }

    /**
     * Both the platform check and READ_PHONE_STATE must hold. The callers use this to guard every
     * SubscriptionManager call.
     */
    private fun hasPermission() = AndroidVersion.isSubscriptionInfoSupported() &&
            SdkPermissionChecker.isGranted(context, SdkPermission.READ_PHONE_STATE)

    private fun SubscriptionInfo.getSimState(): SimCardState {
        // Where isSubscriptionManagerSupported holds, each SIM reports its own state through a
        // per-subscription TelephonyManager. Otherwise every entry gets the same device-wide
        // simState.
        return if (AndroidVersion.isSubscriptionManagerSupported()) {
            SimCardState.fromCode(telephonyManager.createForSubscriptionId(this.subscriptionId).simState)
        } else {
            SimCardState.fromCode(telephonyManager.simState)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun List<SubscriptionInfo>.toSimSubscriptionList(): List<SimInfo> {
        return this.map {
            SimSubscriptionInfoWrapper(it, it.getSimState())
        }
    }

    override fun startMonitoring() {
        if (hasPermission()) {
            subscriptionManager?.apply {
                this.addOnSubscriptionsChangedListener(subscriptionsListener)
            }
        }
    }

    override fun stopMonitoring() {
        if (hasPermission()) {
            subscriptionManager?.apply {
                this.removeOnSubscriptionsChangedListener(subscriptionsListener)
            }
        }
    }

    /**
     * The permission is checked through hasPermission, hence the suppressed lint warning. The
     * result is null when the permission, the manager or the active subscription list is missing.
     */
    @get:SuppressLint("MissingPermission")
    override val currentData: AppListProvider? get() {
        if (hasPermission()) {
            subscriptionManager?.apply {
                this.activeSubscriptionInfoList?.let {
                    return PhoneSimSubscriptionState(it.toSimSubscriptionList())
                }
            }
        }

        return null
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private class SimSubscriptionInfoWrapper(private val subscriptionInfo: SubscriptionInfo,
                                             private val simState: SimCardState) : SimInfo {
        /**
         * Null platform strings become empty strings, so these string getters never return null.
         */
        override fun getSimSerial(): String = subscriptionInfo.iccId ?: ""

        override fun getSubscriptionKey(): String = SimSubscriptionInfo.SubscriptionInfoDefaults.getUniqueId(this)

        override fun getCarrierName(): String = subscriptionInfo.carrierName?.toString() ?: ""

        override fun getCountryIso(): String = subscriptionInfo.countryIso ?: ""

        override fun getDisplayName(): String = subscriptionInfo.displayName?.toString() ?: ""

        override fun getMcc(): Int = subscriptionInfo.mcc

        override fun getMnc(): Int = subscriptionInfo.mnc

        override fun getSimState(): SimCardState = simState

        override fun getSlotIndex(): Int = subscriptionInfo.simSlotIndex

        override fun getSubscriptionId(): Int = subscriptionInfo.subscriptionId

        override fun getTintColor(): Int = subscriptionInfo.iconTint
    }

    private class PhoneSimSubscriptionState(private val phoneSimSubscriptionList: List<SimInfo>) : AppListProvider {
        override fun getApps(): List<SimInfo> = phoneSimSubscriptionList

        override fun toString(): String {
            // Produces one line per subscription after the header; an empty list leaves only the
            // header line.
            return "Current PhoneSimSubscriptionState:\n" + this.apps.fold("") { acc, subscription ->
                acc + " - Slot: ${subscription.slotIndex}, Carrier: ${subscription.carrierName}, MCC: ${subscription.mcc}, MNC: ${subscription.mnc}, iccId: ${subscription.simSerial}\n"
            }
        }
    }

    /**
     * Subscriptions match only on slot, ICC serial, subscription id, SIM state and carrier name.
     * Differences in MCC, MNC, country, display name or tint alone do not count as a change.
     */
    private fun isSameSubscriptionState(newState: AppListProvider): Boolean {
        data?.apply {
            // Example: data holds slots 0 and 1, and the new state holds only an unchanged slot 0.
            // No new entry is unmatched, but the sizes 2 and 1 differ, so the result is false and
            // the event is posted.
            val hasChanged = newState.apps.any { newSubscription ->
                val thisSubscription = apps.find { thisSubscription ->
                    newSubscription.slotIndex == thisSubscription.slotIndex &&
                            newSubscription.simSerial == thisSubscription.simSerial &&
                            newSubscription.subscriptionId == thisSubscription.subscriptionId &&
                            newSubscription.simState == thisSubscription.simState &&
                            newSubscription.carrierName == thisSubscription.carrierName
                }

                thisSubscription == null // If it is a new subscription
            }

            return !hasChanged && apps.size == newState.apps.size
        } ?: run {
            // With no previous data, every snapshot counts as a change.
            return false
        }
    }

}
