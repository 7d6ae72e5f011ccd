/*
 * Describes one Wi-Fi scan result and converts lists of them to and from JSON through a lazily
 * built serializer. Each entry derives its band and channel from its frequency.
 */
package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken
import java.util.Collections

interface WifiScanData {
    val frequency: Int
    val rssi: Int
    val bssid: String
    val vendorName: String
    val security: ChannelWidth
    val ssid: String
    val vendorId: Int?
    val elapsedTimeInMillis: Long

    companion object WifiScanResultJson {
        private val jsonConverter by lazy {
            RegistryGsonFactory.newSerializer(WifiScanData::class.java)
        }
        /**
         * The anonymous TypeToken subclass keeps the List<WifiScanData> type at runtime, so the
         * list can be converted whole.
         */
        private val listType = object: TypeToken<List<WifiScanData>>() {}

        fun toJson(deviceList: List<WifiScanData>): String {
            return jsonConverter.toJsonList(deviceList, listType)
        }

        /**
         * A null string gives an empty list without calling the serializer.
         */
        fun String?.fromJson(): List<WifiScanData> {
            return this?.let { jsonConverter.fromJsonList(it, listType) } ?: Collections.emptyList()
        }
    }

    fun getBand(): WifiBand {
        return WifiBand.fromFrequency(this.frequency)
    }

    /**
     * Exact 2.4 GHz centre frequencies map directly; for example, 2437 gives 6.
     */
    fun getChannel(frequency: Int = this.frequency): Int {
        return when (frequency) {
            2412 -> 1
            2417 -> 2
            2422 -> 3
            2427 -> 4
            2432 -> 5
            2437 -> 6
            2442 -> 7
            2447 -> 8
            2452 -> 9
            2457 -> 10
            2462 -> 11
            2467 -> 12
            2472 -> 13
            2484 -> 14
            else -> if (2412 <= frequency && 2484 >= frequency) {
                minOf(14, (frequency - 2412) / 5 + 1)
            } else if (5170 <= frequency && 5825 >= frequency) {
                (frequency - 5170) / 5 + 34
            } else {
                -1
            }
        }
    }
}
