/*
 * Watches SIM state-change broadcasts and posts a snapshot of the current SIM subscriptions
 * whenever it differs from the last one posted. The subscription source is chosen once at
 * construction by the API level check. Each read of currentData asks that source for a fresh list,
 * and previousSims holds only what was last posted. The receiver is created lazily, so
 * startMonitoring and stopMonitoring act on the same instance.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zalrobex.utils.logger.Logger

class SimStatusMonitor(private val context: Context) : BaseEventSource<AppListProvider>() {

    private val subscriptionSource: SubscriptionSource = if (AndroidVersion.isNewSdkApi()) {
            NoPermissionSimProvider(context)
        } else {
            SimProviderFactory.DefaultSimProvider(context)
        }

    private var previousSims: AppListProvider? = null

    private val receiver: BroadcastReceiver by lazy {
        object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Logger.info("Receive sim status change")
                // The first broadcast always posts, since previousSims is still null and
                // isSameSims returns false.
                currentData?.let {
                    if (!isSameSims(it)) {
                        previousSims = it
                        postEvent(it)
                    }
                }
            }
        }
    }

    // True when the previous state has the same number of sims and contains every current sim
    private fun isSameSims(data: AppListProvider): Boolean {
        val previousData = previousSims ?: return false
        var simNotFound = false
        // A current SIM matches only if its slot, serial, subscription id, state and carrier name
        // all equal those of some previous SIM; mcc and mnc are not compared.
        data.apps.forEach { provider ->
            var found: SimInfo? = null
            previousData.apps.forEach { prService ->
                if (prService.slotIndex == provider.slotIndex &&
                    prService.simSerial == provider.simSerial &&
                    prService.subscriptionId == provider.subscriptionId &&
                    prService.simState == provider.simState &&
                    prService.carrierName == provider.carrierName
                ) {
                    found = prService
                }
            }
            if (found == null) {
                simNotFound = true
            }

        }

        // For example, two previous SIMs against one matching current SIM give a size mismatch and
        // false, so the change is posted.
        return previousData.apps.size == data.apps.size && simNotFound.not()
    }

    override fun startMonitoring() {
        Logger.info("Registering receiver")
        context.registerReceiver(
            receiver,
            IntentFilter().apply {
                addAction("android.intent.action.SIM_STATE_CHANGED")
            }
        )
    }

    override fun stopMonitoring() {
        Logger.info("Unregistering receiver")
        // Android throws if the receiver was never registered, so this needs a prior
        // startMonitoring.
        context.unregisterReceiver(receiver)
    }

    @get:SuppressLint("MissingPermission")
    override val currentData: AppListProvider? get() {
        return PhoneSimSubscriptionSnapshot(
            apps = subscriptionSource.getAll()
        )
    }

    private class PhoneSimSubscriptionSnapshot(
        private val apps: List<SimInfo>
    ) : AppListProvider {

        override fun getApps(): List<SimInfo> = apps

        override fun toString(): String {
            var output = "Current PhoneSimSubscriptionState:\n"
            apps.forEach {
                output +=" - Slot: ${it.slotIndex}, Carrier: ${it.carrierName}, MCC: ${it.mcc}, MNC: ${it.mnc}, iccId: ${it.simSerial}\n"
            }
            return output
        }
    }
}
