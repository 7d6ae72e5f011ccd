package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

interface DeviceInfo3 {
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
            GsonFactory2.newSerializer(DeviceInfo3::class.java)
        }

        /**
         * The TypeToken keeps the List<DeviceInfo3> element type, which erasure would otherwise
         * drop.
         */
        private val deviceListType = object : TypeToken<List<DeviceInfo3>>() {}

        private fun getSerializer(): JsonConverter<DeviceInfo3> {
            return serializerProvider.value
        }

        fun toJson(deviceList: List<DeviceInfo3>): String {
            return getSerializer().toJsonList(deviceList, deviceListType)
        }

        /**
         * A null string yields an empty list rather than an error.
         */
        fun fromJson(jsonString: String?): List<DeviceInfo3> {
            return jsonString?.let {
                getSerializer().fromJsonList(it, deviceListType)
            } ?: listOf()

        }

    }

}
