package com.zalrobex.weplansdk

import java.text.Collator
import java.util.Comparator

interface AppInfoReadable: Comparator<AppInfoReadable> {
    val type: AppType
    val appName: String
    val packageName: String
    val uid: Int

    enum class AppType(val code: Int) {
        UNKNOWN(-1),
        USER(1),
        PREINSTALLED(2),
        SYSTEM_SHELL(3),
        SYSTEM_RESERVED(4);

        companion object AppTypeCompanion {

            fun fromCode(code: Int): AppType {
                // Any code without a match, including unknown ones, falls back to UNKNOWN.
                return values().firstOrNull { it.code == code } ?: UNKNOWN
            }

            private val valuesLazy = lazy {
                values().toList()
            }
            /**
             * Built once on first use, so reads avoid the new array that values() allocates on
             * each call.
             */
            val values: List<AppType> by valuesLazy
        }
    }

    object GlobalAppInfo: AppInfoReadable {
        override val type: AppType = AppType.USER
        override val appName: String = "Tethering Global"
        override val packageName: String = "com.tethering.global"
        override val uid: Int = TetheringMode.GLOBAL.value
    }

    override fun compare(lhs: AppInfoReadable, rhs: AppInfoReadable): Int {
        // PRIMARY strength ignores case and accent differences, so "app" and "Äpp" compare equal.
        // A collator for the default locale is created on each call.
        val collator = Collator.getInstance()
        collator.strength = Collator.PRIMARY

        return collator.compare(lhs.appName, rhs.appName)
    }
}
