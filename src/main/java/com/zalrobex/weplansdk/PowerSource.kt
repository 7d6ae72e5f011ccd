/*
 * Maps power source codes to labelled constants.
 */
package com.zalrobex.weplansdk

enum class PowerSource(private val code: Int, private val label: String) {

    UNKNOWN(-1, "Unknown"),
    AC(1, "AC"),
    USB(2, "USB"),
    WIRELESS(4, "WIRELESS");

    fun getLabel(): String = label
    fun getCode(): Int = code

    companion object {
        /**
         * Linear search over values(); a code matching no constant, such as 3, yields UNKNOWN.
         */
        fun fromCode(code: Int): PowerSource {
            return values().firstOrNull { it.getCode() == code } ?: UNKNOWN
        }
    }
}
