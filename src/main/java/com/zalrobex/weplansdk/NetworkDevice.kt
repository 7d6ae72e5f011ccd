package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

interface NetworkDevice {
    val name: String
    val ip: String

    companion object {
        val serializer = DeviceSerializer.instance
    }

    class DeviceSerializer private constructor() {
        companion object {
            val instance = DeviceSerializer()
        }

        /**
         * Built on first use and then reused by every call.
         */
        private val serializerProvider = lazy {
            RegistryGsonFactory.newSerializer(NetworkDevice::class.java)
        }

        /**
         * The TypeToken keeps the List<NetworkDevice> element type, which erasure would otherwise
         * drop.
         */
        private val deviceListType = object : TypeToken<List<NetworkDevice>>() {}

        private fun getSerializer(): JsonConverter<NetworkDevice> {
            return serializerProvider.value
        }

        fun toJson(deviceList: List<NetworkDevice>): String {
            return getSerializer().toJsonList(deviceList, deviceListType)
        }

        /**
         * A null string yields an empty list rather than an error.
         */
        fun fromJson(jsonString: String?): List<NetworkDevice> {
            return jsonString?.let {
                getSerializer().fromJsonList(it, deviceListType)
            } ?: listOf()

        }

    }

}
