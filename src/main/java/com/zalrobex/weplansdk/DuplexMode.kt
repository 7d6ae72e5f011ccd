/*
 * Maps integer duplex codes to modes; any code with no match, such as 5, yields Unknown.
 */
package com.zalrobex.weplansdk

enum class DuplexMode(val value: Int) {
    Unknown(0),
    FDD(1),
    TDD(2),
    SDL(-1);

    companion object {
        fun fromValue(id: Int): DuplexMode = values().firstOrNull {
            it.value == id
        } ?: Unknown
    }
}
