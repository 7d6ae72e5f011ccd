/*
 * Maps the active network's legacy type from ConnectivityManager to a ConnectivityType: mobile and
 * mobile-DUN become ROAMING or MOBILE by the roaming flag, Wi-Fi becomes WIFI, and any other type
 * or no network becomes UNKNOWN.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.zalrobex.utils.logger.Logger

internal class ConnectionTypeResolver(context: Context) {

    /**
     * Null when the service is unavailable, which makes every lookup return UNKNOWN.
     */
    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    private fun getRoamingConnectionType(): ConnectivityType {
        // Reads the active network a second time; if that read is null or not roaming, the result
        // is MOBILE.
        return getActiveNetworkInfo().takeIf { it?.isRoaming == true }
            ?.let { ConnectivityType.ROAMING } ?: ConnectivityType.MOBILE
    }

    private fun getActiveNetworkInfo(): NetworkInfo? {
        // Any exception from the lookup is logged and treated like having no active network.
        return try {
            connectivityManager?.activeNetworkInfo
        } catch (e: Exception) {
            Logger.error(e, "Error getting current NetworkInfo")
            null
        }
    }

    fun getConnectionType(): ConnectivityType {
        return when (getActiveNetworkInfo()?.type) {
            ConnectivityManager.TYPE_MOBILE -> getRoamingConnectionType()
            ConnectivityManager.TYPE_MOBILE_DUN -> getRoamingConnectionType()
            ConnectivityManager.TYPE_WIFI -> ConnectivityType.WIFI
            else -> ConnectivityType.UNKNOWN
        }
    }

}
