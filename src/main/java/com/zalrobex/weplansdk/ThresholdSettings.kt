package com.zalrobex.weplansdk

interface ThresholdSettings {
    val dataSource: NetworkStatus
    val upperLimit: Long?
    val lowerLimit: Long?
    fun toJsonString(): String = parser.toJson(this)

    companion object {
        private val parserLazy = lazy {
            GsonFactory2.newSerializer(ThresholdSettings::class.java)
        }

        private val parser: JsonConverter<ThresholdSettings>
            get() = parserLazy.value

        // A null string returns null without creating the parser, which is built once, on first
        // use.
        fun parse(json: String?): ThresholdSettings? {
            return if (json == null) null else parser.fromJson(json)
        }
    }

    /**
     * Fallback with an unknown source and both limits null.
     */
    object DefaultThresholdSettings : ThresholdSettings {
        override val dataSource: NetworkStatus = NetworkStatus.UNKNOWN
        override val upperLimit: Long? = null
        override val lowerLimit: Long? = null
    }
}
