/*
 * Classifies the active network into WIFI, MOBILE, ROAMING or UNKNOWN, and reports roaming, using
 * ConnectivityManager's deprecated NetworkInfo. Every call queries the system afresh and nothing
 * is cached, so repeated calls can differ as the network changes.
 */
package com.zalrobex.weplansdk.repository.data.internet.acquisition.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.DataConnectionReadable

class ConnectivityManagerDataConnectionIdentifier(context: Context) : DataConnectionIdentifier {

    /**
     * A nullable cast; if the service is missing, every lookup yields UNKNOWN and not roaming.
     */
    @Suppress("DEPRECATION")
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    override fun getCurrentConnection(): DataConnectionReadable =
        ConnectionReadableWrapper(resolveConnectionType())

    override fun isRoaming(): Boolean {
        return getNetworkInfo()?.isRoaming ?: false
    }

    private fun resolveConnectionType(): Connection {
        // No active network gives a null type, which falls to UNKNOWN, as do any types other than
        // mobile and Wi-Fi.
        return when (getNetworkInfo()?.type) {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_MOBILE_DUN -> getMobileConnectionType()

            ConnectivityManager.TYPE_WIFI -> Connection.WIFI
            else -> Connection.UNKNOWN
        }
    }

    private fun getMobileConnectionType() =
            if (getNetworkInfo()?.isRoaming == true)
                Connection.ROAMING
            else
                Connection.MOBILE

    @Suppress("DEPRECATION")
    fun getNetworkInfo(): NetworkInfo? {
        return connectivityManager?.activeNetworkInfo
    }

    /**
     * Wraps the chosen enum so it can be returned as a DataConnectionReadable.
     */
    private class ConnectionReadableWrapper(override val connectionType: Connection) : DataConnectionReadable
}
