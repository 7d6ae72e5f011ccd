/*
 * Ringer modes with an integer code and a display label; fromCode returns the first mode whose
 * code matches, and Unknown for any other code, e.g. 0 or 4.
 */
package com.zalrobex.weplansdk

enum class RingerMode(val code: Int, val label: String) {
    Unknown(-1, "Unknown"),
    Normal(1, "Normal"),
    Silent(2, "Silent"),
    Vibrate(3, "Vibrate");

    companion object {

        fun fromCode(code: Int) = values().firstOrNull { it.code == code } ?: Unknown
    }

}
