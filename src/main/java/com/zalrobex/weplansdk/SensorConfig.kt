/*
 * Describes which sensors to sample, how often, the percentile thresholds and the window length.
 * It offers a fixed default and converts to and from JSON through one lazily built serializer.
 */
package com.zalrobex.weplansdk

interface SensorConfig {

    fun getSensorTypeList(): List<SensorType>
    fun getSensorDelayInMicroSeconds(): Int
    fun getStillPercentile(): Double
    fun getWalkingPercentile(): Double
    fun getWindowDurationInSeconds(): Int

    fun toJsonString(): String {
        return serializer.toJson(this)
    }

    object DefaultSensorConfig: SensorConfig {
        override fun getSensorTypeList(): List<SensorType> {
            return listOf(SensorType.LINEAR_ACCELERATION)
        }

        override fun getSensorDelayInMicroSeconds(): Int {
            // 200000 µs is 0.2 s, or five samples a second, so a 60-second window holds about 300
            // samples per sensor.
            return 200000
        }

        override fun getStillPercentile(): Double {
            return 0.7
        }

        override fun getWalkingPercentile(): Double {
            return 3.7
        }

        override fun getWindowDurationInSeconds(): Int {
            return 60
        }
    }
    companion object {
        /**
         * A null string gives null without touching the serializer.
         */
        fun fromJson(json: String?): SensorConfig? {
            return json?.let { serializer.fromJson(it) }
        }
        private val serializer: JsonConverter<SensorConfig> by lazy {
            RegistryGsonFactory.newSerializer(SensorConfig::class.java)
        }
    }

}
