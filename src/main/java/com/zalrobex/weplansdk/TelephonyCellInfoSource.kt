/*
 * Delivers the current cells for an optional subscription through a callback, each converted with
 * toCell. Without coarse location permission the callback gets an empty list at once. The
 * TelephonyManager is created lazily and, when a subscription id is given and supported, narrowed
 * to that subscription. Where cell info updates are supported the result arrives asynchronously.
 * Otherwise it is read synchronously through getSafeCellInfoList.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.core.extension.isPermissionAvailable
import com.zalrobex.sdk.core.extension.toCell
import java.util.concurrent.Executors

internal class TelephonyCellInfoSource(private val context: Context): CellRepository {

    private val telephonyManager: TelephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    private fun hasCoarseLocationPermission(): Boolean {
        // Returns false on versions without permission checks, so getCurrent reports no cells
        // there.
        return if (AndroidVersion.isPermissionCheckSupported()) {
            context.isPermissionAvailable.ofCoarseLocation()
        } else {
            false
        }
    }

    @RequiresApi(29)
    @SuppressLint("MissingPermission")
    private fun TelephonyManager.requestCellInfo(callback: (List<CellInfo>) -> Unit) {

        // Each request gets its own executor, and both callback paths shut it down after the
        // single reply so its thread can end.
        val executor = Executors.newSingleThreadExecutor()
        requestCellInfoUpdate(
            executor,
            object : TelephonyManager.CellInfoCallback() {
                override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
                    executor.shutdown()
                    callback(cellInfo)
                }

                // On error, fall back to the cell info list of the same manager
                @SuppressLint("MissingPermission", "NewApi")
                override fun onError(errorCode: Int, detail: Throwable?) {
                    executor.shutdown()
                    // The fallback list is also delivered on the executor thread.
                    callback(this@requestCellInfo.getSafeCellInfoList(context))
                }
            }
        )
    }

    @SuppressLint("MissingPermission")
    override fun getCurrent(subscriptionId: Int?, callback: (List<CellDataContainer<SdkCellIdentity, CellSignal>>) -> Unit) {
        if (!hasCoarseLocationPermission()) {
            callback(emptyList())
            return
        }

        // With subscription id 2 on a supported version, the manager is
        // createForSubscriptionId(2). With a null id or an unsupported version, the default
        // manager is used.
        val manager = subscriptionId?.let {
            val subscriptionManager = if (AndroidVersion.isSubscriptionIdSupported()) {
                telephonyManager.createForSubscriptionId(it)
            } else {
                telephonyManager
            } ?: telephonyManager
            subscriptionManager
        } ?: telephonyManager

        // In this branch the callback runs on the executor thread, not the caller's thread.
        if (AndroidVersion.isCellInfoUpdateSupported()) {
            manager.requestCellInfo {
                callback(it.map { cellInfo -> cellInfo.toCell() })
            }
        } else {
           callback(
               manager
                   .getSafeCellInfoList(context)
                   .map { it.toCell() }
           )
        }
    }
}
