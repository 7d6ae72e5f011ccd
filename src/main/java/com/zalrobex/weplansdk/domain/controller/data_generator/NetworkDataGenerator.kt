/*
 * Listens for telephony data-connection changes and calls notifyNewData when a connected state
 * reports a network type that differs from the last connected one. Network lookups are delegated
 * to a lazily built identifier based on TelephonyManager. The stored type changes only on
 * connected states, so disconnections neither update it nor notify.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.repository.data.internet.acquisition.network.TelephonyManagerNetworkIdentifier

class NetworkDataGenerator(
    context: Context,
    coverageIdentifier: CoverageIdentifier
) : PhoneStateListener(),
    DataGenerator,
    NetworkIdentifier {

    companion object {
        const val UNKNOWN_NETWORK_TYPE = -1
    }

    /**
     * Lazy, so the identifier is built on first access rather than at construction; the
     * constructor parameters are captured only for this.
     */
    val network: NetworkIdentifier by lazy {
        TelephonyManagerNetworkIdentifier(context, coverageIdentifier)
    }
    private var lastNetworkType = UNKNOWN_NETWORK_TYPE

    override val callbackList: ArrayList<() -> Unit> = ArrayList()

    override fun onDataConnectionStateChanged(state: Int, networkType: Int) {
        super.onDataConnectionStateChanged(state)
        // Captured before the update so the check compares against the previous connected type;
        // the first connected event notifies because the stored type starts at -1, and a repeated
        // type does not.
        val lastKnownNetworkType = lastNetworkType
        if (state == TelephonyManager.DATA_CONNECTED) {
            lastNetworkType = networkType
        }
        if (isNetworkTypeChanged(state, networkType, lastKnownNetworkType)) {
            notifyNewData()
        }
    }

    override fun getNetwork(): Network = network.getNetwork()

    private fun isNetworkTypeChanged(
        state: Int,
        networkType: Int,
        lastNetworkType: Int
    ): Boolean = state == TelephonyManager.DATA_CONNECTED && networkType != lastNetworkType

}
