/*
 * Estimates tethered traffic by booking device-wide TrafficStats byte deltas to whichever
 * tethering mode is currently active. On a tether-state broadcast, the receiver first books the
 * bytes since the last update to the old mode. It then reads the new mode from the active
 * interface list and runs the callbacks if the mode changed. getConsumptions books pending bytes
 * the same way and reports the per-mode totals. The receiver is registered when the callback list
 * goes from empty to one entry and unregistered when removal empties it.
 */
package com.zalrobex.weplansdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import com.zalrobex.utils.logger.Logger

internal class TetherTrafficMonitor(private val context: Context): LifecycleNotifier {

    private var tetherType: TetheringMode = TetheringMode.UNKNOWN

    private var pendingType: TetheringMode? = null

    private var totalTxBytes: Long
    private var totalRxBytes: Long

    private var lastTxBytes: Long
    private var lastRxBytes: Long

    private var wifiTxBytes: Long = 0
    private var wifiRxBytes: Long = 0

    private var usbTxBytes: Long = 0
    private var usbRxBytes: Long = 0

    private var bluetoothTxBytes: Long = 0
    private var bluetoothRxBytes: Long = 0

    private var registered = false

    private val callbacks: ArrayList<() -> Unit> = arrayListOf()

    private val tetherStateReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            val tempType = tetherType

            // This must run before tetherType changes, so bytes since the last update go to the
            // mode that was active while they flowed.
            updateCounters()

            // A null list, from missing extras or neither array, leaves the mode unchanged, and an
            // empty list means tethering is off. Only the first interface decides the mode.
            getActiveInterfaces(intent)?.let {
                tetherType = when {
                    it.isNotEmpty() -> parseType(it[0])
                    else -> TetheringMode.DISABLED
                }
            }

            if (tetherType != tempType) {
                notifyNewData()
            }

            if (tetherType.isSupported()) {
                pendingType = tetherType
            }
        }

        private fun getActiveInterfaces(intent: Intent): ArrayList<String>? {
            return intent.extras?.run {
                // Fall back to the tetherArray extra when activeArray is missing
                getStringArrayList("activeArray") ?:
                getStringArrayList("tetherArray")
            }
        }

        // The substring checks run in order, so a name containing both wlan and bt maps to WIFI,
        // and rndis0 maps to USB.
        private fun parseType(interfaceName: String): TetheringMode {
            return when {
                interfaceName.contains("wlan") -> TetheringMode.WIFI
                interfaceName.contains("rndis") -> TetheringMode.USB
                interfaceName.contains("bt") -> TetheringMode.BLUETOOTH
                else -> TetheringMode.UNKNOWN
            }
        }
    }

    private fun hasTraffic(it: TetheringData.TetheringConsumption) = it.bytesIn > 0 || it.bytesOut > 0

    /**
     * Taking this baseline means only traffic after construction is booked to a mode.
     */
    init {
        totalTxBytes = TrafficStats.getTotalTxBytes()
        totalRxBytes = TrafficStats.getTotalRxBytes()

        lastTxBytes = totalTxBytes
        lastRxBytes = totalRxBytes
    }

    override fun getTetheringStatus(): TetheringMode = tetherType

    /**
     * Modes with no bytes in either direction are filtered out, so the list can be empty.
     */
    override fun getConsumptions(): List<TetheringData.TetheringConsumption> {
        updateCounters()

        return listOf(
            TetheringData.TetheringConsumption(TetheringMode.WIFI, wifiRxBytes, wifiTxBytes),
            TetheringData.TetheringConsumption(TetheringMode.USB, usbRxBytes, usbTxBytes),
            TetheringData.TetheringConsumption(TetheringMode.BLUETOOTH, bluetoothRxBytes, bluetoothTxBytes)
        ).filter {
            hasTraffic(it)
        }
    }

    /**
     * Removes the callback if present and unregisters the receiver once none remain. A callback
     * that is not in the list changes nothing.
     */
    override fun addStartListener(callback: () -> Unit) {
        if(callbacks.contains(callback)) {
            callbacks.remove(callback)
            if (callbacks.size == 0) {
                unregisterReceiver()
            }
        }
    }

    /**
     * The receiver is registered only when the list goes from zero to one callback. A callback
     * already in the list is added again.
     */
    override fun addStopListener(callback: () -> Unit) {
        callbacks.add(callback)
        if (callbacks.size == 1) {
            registerReceiver()
        }
    }

    private fun notifyNewData() {
        Logger.info("Tethering DataGenerator Notify New Data!!!!! -> $tetherType")
        callbacks.forEach { it() }
    }

    private fun registerReceiver() {
        val tetherFilter = IntentFilter()
        tetherFilter.addAction("android.net.conn.TETHER_STATE_CHANGED")
        context.registerReceiver(tetherStateReceiver, tetherFilter)
        registered = true
    }

    private fun unregisterReceiver() {
        try {
            // The flag skips unregistering a receiver that was never registered. On an exception
            // the flag stays set, and the error is only logged.
            if (registered) {
                context.unregisterReceiver(tetherStateReceiver)
            }

            registered = false
        } catch (e: Exception) {
            Logger.error(e, "Error unregistering tethering receiver")
        }
    }

    private fun updateCounters() {
        totalRxBytes = TrafficStats.getTotalRxBytes()
        totalTxBytes = TrafficStats.getTotalTxBytes()

        // Example: with the last rx at 1000, a total rx of 1500 and mode WIFI, 500 is added to
        // wifiRxBytes. For any other mode the delta is not booked.
        when (tetherType) {
            TetheringMode.WIFI -> accumulateWifi()
            TetheringMode.USB -> accumulateUsb()
            TetheringMode.BLUETOOTH -> accumulateBluetooth()
            else -> {

            }
        }

        // The baseline moves on every call, so bytes seen while no supported mode is active are
        // discarded, not booked later.
        lastRxBytes = totalRxBytes
        lastTxBytes = totalTxBytes
    }

    private fun getRxDelta(): Long = totalRxBytes - lastRxBytes

    private fun getTxDelta(): Long = totalTxBytes - lastTxBytes

    private fun accumulateWifi() {
        wifiRxBytes += getRxDelta()
        wifiTxBytes += getTxDelta()
    }

    private fun accumulateUsb() {
        usbRxBytes += getRxDelta()
        usbTxBytes += getTxDelta()
    }

    private fun accumulateBluetooth() {
        bluetoothRxBytes += getRxDelta()
        bluetoothTxBytes += getTxDelta()
    }

}
