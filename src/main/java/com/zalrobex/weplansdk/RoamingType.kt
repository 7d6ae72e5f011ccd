/*
 * Describes roaming states with two separate numbers, an id and a code, each resolved back by its
 * own lookup that falls back to Unknown. The two numberings differ, e.g. code 1 is Domestic while
 * id 1 is Unknown, so callers must use the matching lookup.
 */
package com.zalrobex.weplansdk

enum class RoamingType(val id: Int, val code: Int, label: String) {
    Unknown(1, -1, "Unknown"),
    NotRoaming(0, 0, "Not Roaming"),
    Domestic(2, 1, "Domestic"),
    International(3, 2, "International");

    companion object {

        fun fromCode(code: Int): RoamingType {
            return values().firstOrNull { it.code == code } ?: Unknown
        }

        fun fromId(id: Int): RoamingType {
            return values().firstOrNull { it.id == id } ?: Unknown
        }

    }
}
