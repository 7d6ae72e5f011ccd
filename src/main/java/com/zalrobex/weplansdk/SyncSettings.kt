/*
 * Describes sync alarm timing and converts it to and from JSON through one lazily built converter
 * held by the companion. DefaultSyncSettings supplies fixed values, parse returns null for null
 * input, and toJsonString uses the same converter.
 */
package com.zalrobex.weplansdk

interface SyncSettings {

    val intervalAlarmMinutes: Int
    val intervalAlarmType: ClockType
    val syncAlarmDeadlineMillis: Long
    val syncAlarmDefaultDelayMillis: Long
    val syncAlarmFirstDelayMillis: Long

    fun toJsonString(): String {
        return SyncSettingsParser.getSerializer().toJson(this)
    }

    object DefaultSyncSettings : SyncSettings {
        override val intervalAlarmMinutes: Int = 30
        override val intervalAlarmType: ClockType = ClockType.Default
        /**
         * 3,900,000 ms is 65 minutes, the default delay of 3,300,000 ms is 55 minutes, and the
         * first delay of 600,000 ms is 10 minutes.
         */
        override val syncAlarmDeadlineMillis: Long = 3900000L
        override val syncAlarmDefaultDelayMillis: Long = 3300000L
        override val syncAlarmFirstDelayMillis: Long = 600000L
    }


    companion object SyncSettingsParser {

        private val serializerLazy = lazy {
            RegistryGsonFactory.newSerializer(SyncSettings::class.java)
        }

        private fun getSerializer(): JsonConverter<SyncSettings> = serializerLazy.value

        fun parse(settings: String?): SyncSettings? {
            return settings?.let {
                getSerializer().fromJson(it)
            }
        }
    }
}
