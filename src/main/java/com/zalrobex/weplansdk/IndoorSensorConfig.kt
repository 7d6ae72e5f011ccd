package com.zalrobex.weplansdk

interface IndoorSensorConfig {
    /**
     * Uses the shared companion parser, the same one fromJson reads with.
     */
    fun toJsonString(): String {
        return SensorConfigParser.parser.toJson(this)
    }
    val waitTimeInMillis: Long
    val lockTimeInMillis: Long
    val sensorTypeList: List<String>

    /**
     * The fallback is a 2000 ms wait, a 20000 ms lock and three sensor types.
     */
    object DefaultSensorConfig: IndoorSensorConfig {
        override val lockTimeInMillis: Long
            get() = 20000L
        override val sensorTypeList: List<String>
            get() = listOf(
                "android.sensor.accelerometer", "android.sensor.proximity",
                "android.sensor.light")
        override val waitTimeInMillis: Long
            get() = 2000L

    }

    companion object SensorConfigParser {
        private val parserLazy = lazy { RegistryGsonFactory.newSerializer(IndoorSensorConfig::class.java) }
        private val parser by parserLazy

        /**
         * Null input returns null before the parser is ever created.
         */
        fun fromJson(json: String?): IndoorSensorConfig? {
            if(json == null) return null
            return parser.fromJson(json)
        }
    }
}
