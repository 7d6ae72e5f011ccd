package com.zalrobex.weplansdk

/**
 * Settings of the location-cell KPI: which locations are good enough to store with a cell, the
 * geohash precision they are stored with, and how long a stored cell is banned.
 */
interface NetworkSettings {
    val locationMinAccuracy: Int
    val locationMaxTimeElapsedMillis: Int
    val locationGeohashLevel: Int
    val cellBanTime: Long

    fun toJsonString(): String = NetworkSettingsJson.toJson(this)

    companion object NetworkSettingsJson {
        private val serializer: JsonConverter<NetworkSettings> by lazy {
            RegistryGsonFactory.newSerializer(NetworkSettings::class.java)
        }

        fun toJson(settings: NetworkSettings): String = serializer.toJson(settings)

        fun fromJson(json: String): NetworkSettings? = serializer.fromJson(json)
    }

    object DefaultNetworkSettings : NetworkSettings {
        override val locationMinAccuracy: Int = 200
        override val locationMaxTimeElapsedMillis: Int = 2 * 60 * 1000
        override val locationGeohashLevel: Int = 7
        override val cellBanTime: Long = 0L
    }
}
