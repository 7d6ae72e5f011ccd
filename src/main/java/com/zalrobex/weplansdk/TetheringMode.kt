/*
 * Lists tethering modes whose label builds both a display text and a package-like name, e.g. WIFI
 * gives Tethering Wifi and com.tethering.wifi; DISABLED and UNKNOWN are unsupported.
 */
package com.zalrobex.weplansdk

enum class TetheringMode(
    code: Int,
    private val label: String,
    val value: Int
) {
    DISABLED(0, "None", -100),
    WIFI(1, "Wifi", -101),
    USB(2, "Usb", -102),
    BLUETOOTH(3, "Bluetooth", -103),
    GLOBAL(4, "Global", -5),
    UNKNOWN(-1, "Unknown", -99);

    val tetheringLabel: String
        get() = "Tethering $label"

    fun isSupported(): Boolean = this != DISABLED && this != UNKNOWN

    val tetheringPackageName: String
        get() = "com.tethering.${label.lowercase()}"
}
