/*
 * Classifies a Wi-Fi frequency in MHz into a band whose label is also its string form.
 */
package com.zalrobex.weplansdk

enum class WifiBand(code: Int, val label: String) {
    Unknown(-1, "Unknown"),
    Band2dot4Ghz(1, "2.4Ghz"),
    Band5Ghz(2, "5Ghz");

    override fun toString(): String {
        return label
    }

    companion object {
        /**
         * The bounds are inclusive, so 2495 is 2.4Ghz and 5825 is 5Ghz, while a frequency such as
         * 3000 is Unknown.
         */
        fun fromFrequency(frequency: Int): WifiBand {
            return when(frequency) {
                in 2401..2495 -> Band2dot4Ghz
                in 5170..5825 -> Band5Ghz
                else -> Unknown
            }
        }
    }
}
