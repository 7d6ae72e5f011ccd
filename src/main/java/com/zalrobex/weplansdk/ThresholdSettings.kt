/*
 * Describes a data source with optional upper and lower limits. They are serialized through a
 * lazily created converter that, unlike the one in ScheduleConfig, stays private. parse maps null
 * input to null.
 */
package com.zalrobex.weplansdk

interface ThresholdSettings {
    fun getDataSource(): NetworkStatus
    fun getUpperLimit(): Long?
    fun getLowerLimit(): Long?
    fun toJsonString(): String = parser.toJson(this)

    companion object {
        private val parserLazy = lazy {
            RegistryGsonFactory.newSerializer(ThresholdSettings::class.java)
        }

        private val parser: JsonConverter<ThresholdSettings>
            get() = parserLazy.value

        fun parse(json: String?): ThresholdSettings? {
            return if (json == null) null else parser.fromJson(json)
        }
    }

    /**
     * Fallback with an UNKNOWN source and no limit in either direction.
     */
    object DefaultThresholdSettings : ThresholdSettings {
        override fun getDataSource(): NetworkStatus = NetworkStatus.UNKNOWN
        override fun getUpperLimit(): Long? = null
        override fun getLowerLimit(): Long? = null
    }
}
