/*
 * Maps integer switch codes to constants; fromCode checks the values in declaration order and
 * returns Unknown for any code not listed, so 3 gives Unknown.
 */
package com.zalrobex.weplansdk

enum class NetworkSwitchType(val code: Int, displayName: String) {
    Unknown(-1, "Unknown"),
    CS(1, "Cell Switch"),
    PS(2, "Packet Switch");

    companion object {
        fun fromCode(code: Int): NetworkSwitchType {
            NetworkSwitchType.values().forEach {
                if (it.code == code) return it
            }

            return Unknown
        }
    }
}
