/*
 * Describes an installed app by package, display name, install type and uid, and doubles as a
 * comparator that orders apps by display name. InstallType maps stored integer codes back to enum
 * values. TetheringApp stands in for tethered traffic under a fixed package and name.
 */
package com.zalrobex.weplansdk.domain.data.marketshare.model

import java.text.Collator
import java.util.Comparator

interface AppMarketShareReadable : Comparator<AppMarketShareReadable> {
    val packageName: String
    val appName: String
    val installType: InstallType
    val uid: Int

    enum class InstallType(val value: Int) {
        USER(1),
        PREINSTALLED(2),
        SYSTEM_SHELL(3),
        SYSTEM_RESERVED(4);

        companion object {

            val ALL: List<InstallType> by lazy { values().toList() }

            /**
             * Scans values in declaration order and returns null for any code outside 1 to 4, so
             * callers must handle unknown stored codes.
             */
            fun get(value: Int): InstallType? {
                values().forEach {
                    if (it.value == value) return it
                }
                return null
            }
        }

    }

    /**
     * Only the uid varies between instances, and the install type is always USER.
     */
    class TetheringApp(override val uid: Int) : AppMarketShareReadable {

        override val packageName: String
            get() = "com.tethering.global"

        override val appName: String
            get() = "Tethering Global"

        override val installType: InstallType
            get() = InstallType.USER
    }

    /**
     * A fresh collator is made on every call. PRIMARY strength ignores case and accents, so "app"
     * and "App" compare as 0. Both arguments are compared and the receiver is never read.
     */
    override fun compare(lhs: AppMarketShareReadable, rhs: AppMarketShareReadable): Int {
        val collator = Collator.getInstance()
        collator.strength = Collator.PRIMARY
        return collator.compare(lhs.appName, rhs.appName)
    }
}
