/*
 * Ringer modes keyed by an integer value and a name. Both get overloads return Unknown when
 * nothing matches, so a value such as 0 also gives Unknown.
 */
package com.zalrobex.sdk.stats.domain.model

enum class RingerModeStat(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"),
    Normal(1, "Normal"),
    Silent(2, "Silent"),
    Vibrate(3, "Vibrate");

    companion object {

        const val SerializationName = "ringerMode"

        fun get(value: Int): RingerModeStat {
            return values().find { ringerMode -> ringerMode.value == value } ?: Unknown
        }


        fun get(readableName: String): RingerModeStat {
            return RingerModeStat.values().find { ringerModeStat -> ringerModeStat.readableName == readableName } ?: Unknown
        }
    }
}
