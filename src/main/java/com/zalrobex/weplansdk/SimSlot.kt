/*
 * Lists SIM slots with integer codes; fromValue maps a code back, so 2 gives Secondary and an
 * unmatched 7 gives Unknown.
 */
package com.zalrobex.weplansdk

enum class SimSlot(private val value: Int) {
    Unknown(-1),
    None(0),
    Primary(1),
    Secondary(2);

    fun getValue(): Int = value

    companion object {
        fun fromValue(value: Int): SimSlot = values().firstOrNull {
            it.getValue() == value
        } ?: Unknown
    }
}
