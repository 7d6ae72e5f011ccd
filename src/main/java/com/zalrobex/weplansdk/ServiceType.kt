/*
 * Maps numeric service codes to named types, and fromCode returns Unknown for any code not listed,
 * such as 7.
 */
package com.zalrobex.weplansdk

enum class ServiceType(val code: Int, val label: String) {
    Unknown(-1, "Unknown"),
    Default(0, "Default"),
    Data(1, "Data"),
    Voice(2, "Voice"),
    Sim(3, "Sim");

    companion object {
        fun fromCode(code: Int): ServiceType {
            return values().firstOrNull { it.code == code } ?: Unknown
        }
    }
}
