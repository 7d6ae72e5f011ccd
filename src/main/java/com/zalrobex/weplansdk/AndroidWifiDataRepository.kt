package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build

/**
 * The Wi-Fi network the device is connected to, read from WifiManager on each call. Null when
 * there is no Wi-Fi connection.
 */
internal class AndroidWifiDataRepository(context: Context) : WifiDataRepository {

    private val wifiManager: WifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    @SuppressLint("MissingPermission")
    override fun getData(): WifiData? {
        val wifiInfo: WifiInfo = try {
            wifiManager.connectionInfo
        } catch (e: SecurityException) {
            null
        } ?: return null
        // A network id of -1 means there is no connected network
        if (wifiInfo.networkId == -1) return null
        return ConnectedWifiData(wifiInfo).toSnapshot()
    }

    private class ConnectedWifiData(private val wifiInfo: WifiInfo) : WifiData {
        override fun getSsid(): String = wifiInfo.ssid?.removeSurrounding("\"") ?: ""
        override fun getIp(): String? = wifiInfo.ipAddress.let {
            if (it == 0) null
            else "${it and 0xff}.${it shr 8 and 0xff}.${it shr 16 and 0xff}.${it shr 24 and 0xff}"
        }
        override fun getBssid(): String = wifiInfo.bssid ?: ""
        override fun getRssi(): Int = wifiInfo.rssi
        override fun getVendor(): String = ""
        override fun getCapabilities(): String = ""
        override fun getFrequency(): Int = wifiInfo.frequency
        override fun getChannelWidth(): Int = -1
        override fun getWifiStandard(): Int = if (Build.VERSION.SDK_INT >= 30) wifiInfo.wifiStandard else -1
        override fun getOperator(): String = ""
    }
}
