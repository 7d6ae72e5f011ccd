/*
 * Tracks which tethering interface is active from tethering broadcasts and splits the device-wide
 * byte counters from TrafficStats into running totals for Wi-Fi, USB and Bluetooth. Each broadcast
 * first credits the bytes moved since the previous reading to the status that was active during
 * that interval, then reads the new interface list, and notifies listeners only when the status
 * changes. onReceive and getTetheringConsumption both go through updateConsumption, which makes
 * each reading the baseline for the next, so an interval is credited once.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.TrafficStats
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.tethering.TetheringRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus

internal class TetheringDataGenerator : BroadcastReceiver(), DataGenerator, TetheringRepository {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    /**
     * Starts as UNKNOWN, so traffic before the first broadcast is credited to no type.
     */
    private var tetheringStatus : TetheringStatus = TetheringStatus.UNKNOWN
    private var lastActiveTethering: TetheringStatus = TetheringStatus.UNKNOWN
    /**
     * Counters are read at construction, so bytes moved earlier are never part of any delta.
     */
    private var totalRxBytes: Long = TrafficStats.getTotalRxBytes()
    private var totalTxBytes: Long = TrafficStats.getTotalTxBytes()
    private var lastRxBytes: Long = totalRxBytes
    private var lastTxBytes: Long = totalTxBytes

    private var wifiBytesIn: Long = 0
    private var wifiBytesOut: Long = 0
    private var usbBytesIn: Long = 0
    private var usbBytesOut: Long = 0
    private var bluetoothBytesIn: Long = 0
    private var bluetoothBytesOut: Long = 0

    override fun onReceive(context: Context?, intent: Intent) {
        val oldTetheringStatus = tetheringStatus
        // Must run before the status is replaced so the interval goes to the old status; e.g.
        // status WIFI, last reading 1000, now 1500 gives wifiBytesIn +500 even if this broadcast
        // reports tethering off.
        updateConsumption()
        // When neither extra is present the previous status is kept unchanged.
        getTetheredInterfaces(intent)?.let {
            // An empty list means tethering is off; otherwise only the first interface decides the
            // status and any others are ignored.
            tetheringStatus = if(it.isEmpty()) {
                TetheringStatus.DISABLED
            } else {
                it.first().toTetheringStatus()
            }
        }

        if(tetheringStatus != oldTetheringStatus) {
            notifyNewData()
        }

        // Only enabled statuses overwrite it, so the previous value stays after tethering turns
        // off.
        if (tetheringStatus.isEnabled) {
            lastActiveTethering = tetheringStatus
        }

    }

    private fun getTetheredInterfaces(intent: Intent): List<String>? {
        // The activeArray extra is preferred; tetherArray is read only when activeArray is absent.
        return intent.extras.getStringArrayList("activeArray")
            ?: intent.extras.getStringArrayList("tetherArray")
    }

    /**
     * Substrings are tested in order, so a name containing both "wlan" and "bt" maps to WIFI, and
     * a name matching none gives UNKNOWN.
     */
    private fun String.toTetheringStatus(): TetheringStatus {
        return when {
            this.contains("wlan") -> TetheringStatus.WIFI
            this.contains("rndis") -> TetheringStatus.USB
            this.contains("bt") -> TetheringStatus.BLUETOOTH
            else -> TetheringStatus.UNKNOWN
        }
    }

    override fun getTetheringStatus(): TetheringStatus = tetheringStatus

    /**
     * La idea es tener identificado cuál fue el último método de tethering en uso.
     */
    override fun getLastActiveTethering(): TetheringStatus = lastActiveTethering

    override fun notifyNewData() {
        super.notifyNewData()
        Logger.info("Tethering DataGenerator Notify New Data!!!!! -> $tetheringStatus")
    }

    private fun updateConsumption() {
        totalRxBytes = TrafficStats.getTotalRxBytes()
        totalTxBytes = TrafficStats.getTotalTxBytes()

        // The counters are device-wide, so all traffic in the interval goes to the active
        // tethering type; for UNKNOWN or DISABLED nothing is added, yet the baseline still
        // advances below and that traffic is dropped.
        when(tetheringStatus) {
            TetheringStatus.WIFI -> accumulateWifi()
            TetheringStatus.USB -> accumulateUsb()
            TetheringStatus.BLUETOOTH -> accumulateBluetooth()
            else -> {
                // Nothing to do here
            }
        }

        lastRxBytes = totalRxBytes
        lastTxBytes = totalTxBytes

    }

    private fun accumulateWifi() {
        wifiBytesIn += getRxDelta()
        wifiBytesOut += getTxDelta()
    }

    private fun accumulateUsb() {
        usbBytesIn += getRxDelta()
        usbBytesOut += getTxDelta()
    }

    private fun accumulateBluetooth() {
        bluetoothBytesIn += getRxDelta()
        bluetoothBytesOut += getTxDelta()
    }

    /**
     * Requires totalRxBytes to have been refreshed first; updateConsumption reads the counters
     * before calling it.
     */
    private fun getRxDelta(): Long {
        return totalRxBytes - lastRxBytes
    }

    private fun getTxDelta(): Long {
        return totalTxBytes - lastTxBytes
    }

    /**
     * Refreshes first so the totals include traffic up to this call; types with no bytes in either
     * direction are left out, so the list may be empty.
     */
    override fun getTetheringConsumption(): List<TetheringRepository.TetheringConsumption> {
        updateConsumption()
        return mutableListOf(
            TetheringRepository.TetheringConsumption(TetheringStatus.WIFI, wifiBytesIn, wifiBytesOut),
            TetheringRepository.TetheringConsumption(TetheringStatus.USB, usbBytesIn, usbBytesOut),
            TetheringRepository.TetheringConsumption(TetheringStatus.BLUETOOTH, bluetoothBytesIn, bluetoothBytesOut)
        ).filter { hasTraffic(it) }
    }

    private fun hasTraffic(tetheringConsumption: TetheringRepository.TetheringConsumption) =
        tetheringConsumption.bytesIn > 0 || tetheringConsumption.bytesOut > 0

}
