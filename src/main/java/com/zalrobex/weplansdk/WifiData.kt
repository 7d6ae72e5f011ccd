/*
 * Models one Wi-Fi access point reading and derives band and channel from its frequency. The
 * default methods and EmptyWifiData delegate to companion helpers, and isValid rests on the
 * file-private isComplete check. toSnapshot freezes the current getter values into an anonymous
 * copy. JSON goes through one lazily built serializer.
 */
package com.zalrobex.weplansdk

import kotlin.math.min

interface WifiData {
    fun getSsid(): String
    fun getIp(): String?
    fun getBssid(): String
    fun getRssi(): Int
    fun isValid(): Boolean = isComplete()
    fun getVendor(): String
    fun getCapabilities(): String
    fun getFrequency(): Int
    fun getChannelWidth(): Int
    fun getWifiStandard(): Int
    fun getBand(): WifiBand = bandOf(this)
    fun getChannel(): Int = channelOf(this)
    fun getOperator(): String
    fun toJsonString(): String = WifiData.serialize(this)
    fun toSnapshot(): WifiData = copyOf(this)

    /**
     * Placeholder with empty strings, RSSI -127, and -1 for frequency, width and standard. Its
     * channel is -1, and it is never valid because its SSID is empty.
     */
    object EmptyWifiData : WifiData {
        override fun getSsid(): String = ""
        override fun getIp(): String? = null
        override fun getBssid(): String = ""
        override fun getRssi(): Int = -127
        override fun isValid(): Boolean = isComplete()
        override fun getVendor(): String = ""
        override fun getCapabilities(): String = ""
        override fun getFrequency(): Int = -1
        override fun getChannelWidth(): Int = -1
        override fun getWifiStandard(): Int = -1
        override fun getBand(): WifiBand = WifiData.bandOf(this)
        override fun getChannel(): Int = WifiData.channelOf(this)
        override fun getOperator(): String = ""

        override fun toJsonString(): String = WifiData.serialize(this)
        override fun toSnapshot(): WifiData {
            return WifiData.copyOf(this)
        }
    }

    companion object {

        val serializer: JsonConverter<WifiData> by lazy {
            RegistryGsonFactory.newSerializer(WifiData::class.java)
        }

        fun bandOf(wifiData: WifiData) = WifiBand.fromFrequency(wifiData.getFrequency())
        fun channelOf(wifiData: WifiData): Int {
            // Worked values: 2437 MHz gives (25 / 5) + 1 = 6. 2484 MHz gives 15, which min caps to
            // 14. 5180 MHz gives (10 / 5) + 34 = 36. Any other frequency gives -1.
            return when (val frequency = wifiData.getFrequency()) {
                in 2412..2484 -> min(14, ((frequency - 2412) / 5) + 1)
                in 5170..5825 -> ((frequency - 5170) / 5) + 34
                else -> -1
            }
        }

        /**
         * Each getter is read once here, so later changes in the source do not reach the copy.
         * Vendor and operator are not carried over and read as empty, while band and channel are
         * recomputed from the copied frequency.
         */
        fun copyOf(wifiData: WifiData): WifiData {
            val frequency = wifiData.getFrequency()
            val channelWidth = wifiData.getChannelWidth()
            val rssi = wifiData.getRssi()
            val ssid = wifiData.getSsid()
            val bssid = wifiData.getBssid()
            val capabilities = wifiData.getCapabilities()
            val wifiStandard = wifiData.getWifiStandard()
            val ip = wifiData.getIp()
            return object : WifiData {
                override fun getSsid(): String = ssid
                override fun getIp(): String? = ip
                override fun getBssid(): String = bssid
                override fun getRssi(): Int = rssi
                override fun isValid(): Boolean = this.isComplete()
                override fun getVendor(): String = ""
                override fun getCapabilities(): String = capabilities
                override fun getFrequency(): Int = frequency
                override fun getChannelWidth(): Int = channelWidth
                override fun getWifiStandard(): Int = wifiStandard
                override fun getBand(): WifiBand = WifiData.bandOf(this)
                override fun getChannel(): Int = WifiData.channelOf(this)
                override fun getOperator(): String = ""

                override fun toJsonString(): String = WifiData.serialize(this)
                override fun toSnapshot(): WifiData {
                    return WifiData.copyOf(this)
                }
            }
        }

        private fun serialize(wifiData: WifiData): String =
            serializer.toJson(wifiData)

        /**
         * A null input returns null without building the serializer.
         */
        fun deserialize(json: String?): WifiData? {
            return json?.let { serializer.fromJson(it) }
        }
    }
}

/**
 * A reading counts as complete only when SSID, BSSID and capabilities are all non-empty; IP, RSSI
 * and frequency are not checked.
 */
private fun WifiData.isComplete(): Boolean {
    return getSsid().isNotEmpty()
            && getBssid().isNotEmpty()
            && getCapabilities().isNotEmpty()
}
