/*
 * Turns Wi-Fi scan broadcasts into WifiScanEvent posts. startMonitoring registers a receiver for
 * scan-result broadcasts; refresh asks WifiManager for a scan when CHANGE_WIFI_STATE is granted
 * and stores whether the request was accepted in isScanning. Each broadcast builds the result list
 * off the UI thread, then on the UI thread posts it if isScanning is true or any result is under
 * 10 seconds old, and sets isScanning back to true.
 */
package com.zalrobex.weplansdk

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.SystemClock
import com.zalrobex.sdk.core.permissions.PermissionRepository
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger

internal class WifiScanSource(private val context: Context): BaseEventSource<WifiScanEvent>() {

    private val wifiSettingsProvider: WifiProviderInfoRepository
        by lazy { context.getRepositoryProvider().getWifiSettingsProvider() }

    private val wifiManager: WifiManager by lazy {
        @Suppress("DEPRECATION")
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Starts true so a broadcast arriving before any refresh is posted; after startScan returns
     * false, only broadcasts holding a result younger than 10 seconds pass until the next
     * broadcast resets it.
     */
    private var isScanning = true

    private val permissionRepository: PermissionRepository by lazy {
        context.getRepositoryProvider().getPermissionRepository()
    }

    /**
     * Lazy so the same receiver instance is registered and later unregistered; unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so stopMonitoring
     * must follow startMonitoring.
     */
    private val scanReceiver: BroadcastReceiver by lazy {
        object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                try {
                    doAsync {
                        val settings = wifiSettingsProvider.getConfig()

                        val snapshot = object: WifiScanEvent {
                            // The list is built once here, off the UI thread, so the check and the
                            // post on the UI thread reuse it instead of reading scanResults again.
                            private val items: List<WifiScanData> = toScanDataList(settings.isSsidInfoEnabled)
                            override fun getItems(): List<WifiScanData> = items
                        }
                        uiThread {
                            if (wifiScanActionOk(snapshot)) {
                                postEvent(snapshot)
                            }
                            // Reset only after this broadcast has been checked against the last request.
                            isScanning = true
                        }
                    }
                } catch(ex: Exception) {
                    Logger.error(ex, "Error receiving ScanWifi data")
                }
            }
        }
    }

    //<editor-fold desc="Take WifiScanSnapshot data">
    private fun toScanDataList(ssidEnabled: Boolean): List<WifiScanData> {
        // A null result list from WifiManager becomes an empty list, which hasRecentScan treats as
        // not recent.
        return wifiManager.scanResults?.map {
            ScanResultData(it, ssidEnabled)
        } ?: emptyList()
    }

    private class ScanResultData(private val scanResult: ScanResult, private val ssidEnabled: Boolean): WifiScanData {


        private fun filterSsid(ssid: String): String {
            return when(ssidEnabled) {
                true -> ssid
                false -> ""
            }
        }

        override val ssid: String get() = scanResult.SSID?.let{ filterSsid(it) } ?: ""
        override val bssid: String get() = scanResult.BSSID ?: ""
        override val vendorName: String get() = scanResult.capabilities
        override val security: ChannelWidth get() {
            if(!AndroidVersion.isChannelWidthSupported()) {
                return ChannelWidth.ChannelWidthUnknown
            }

            return ChannelWidth.fromValue(scanResult.channelWidth)
        }
        override val vendorId: Int? get() {
            if(!AndroidVersion.isChannelWidthSupported()) {
                return null
            }

            // Narrow or unknown widths report the primary frequency, wider ones the center of the
            // whole channel; e.g. an 80 MHz channel with primary 5180 reports centerFreq0, 5210.
            return when(security){
                ChannelWidth.ChannelWidth20Mhz,
                ChannelWidth.ChannelWidthUnknown -> {
                    frequency
                }
                ChannelWidth.ChannelWidth40Mhz,
                ChannelWidth.ChannelWidth80Mhz,
                ChannelWidth.ChannelWidth80PlusMhz,
                ChannelWidth.ChannelWidth160Mhz -> {
                    scanResult.centerFreq0
                }
            }
        }


        override val frequency: Int get() = scanResult.frequency
        override val rssi: Int get() = scanResult.level
        override val elapsedTimeInMillis: Long get() {
            return when(AndroidVersion.isElapsedRealtimeSupported()) {
                // ScanResult.timestamp is in microseconds since boot, so dividing by 1000 gives
                // milliseconds; with elapsedRealtime at 50000 and a timestamp of 45000000 the age
                // is 5000 ms.
                true -> SystemClock.elapsedRealtime() - (scanResult.timestamp / 1000)
                // -1 is below the 10000 ms threshold, so on such versions hasRecentScan counts
                // every result as recent.
                false -> -1L
            }
        }

        override fun toString(): String {
            return "${this.ssid} [${getBand()}, ${this.getChannel()}]: rssi: ${this.rssi}, elapsedTime: ${this.elapsedTimeInMillis}"
        }
    }
    //</editor-fold>

    override fun startMonitoring() {
        val filters = IntentFilter()
        filters.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        context.registerReceiver(scanReceiver, filters)
    }

    override fun stopMonitoring() {
        context.unregisterReceiver(scanReceiver)
    }

    private fun WifiScanEvent.hasRecentScan(): Boolean {
        return this.items.any { it.elapsedTimeInMillis < 10000 }
    }

    private fun wifiScanActionOk(wifiScanSnapshot: WifiScanEvent): Boolean {
        return isScanning || wifiScanSnapshot.hasRecentScan()
    }

    private fun hasChangeWifiStatePermission(): Boolean {
        return permissionRepository.isGranted(Manifest.permission.CHANGE_WIFI_STATE)
    }

    override fun refresh() {
        try {
            if (hasChangeWifiStatePermission()) {
                // isScanning keeps its old value when the permission is missing or startScan
                // throws.
                isScanning = wifiManager.startScan()
            }
        } catch (ex: Exception) {
            Logger.error(ex, "Can not start wifi scan")
        }
    }
}
