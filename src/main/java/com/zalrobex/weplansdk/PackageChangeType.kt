/*
 * Pairs each package change kind with a numeric code and a display label; fromCode returns Unknown
 * for any code not listed.
 */
package com.zalrobex.weplansdk

enum class PackageChangeType(private val code: Int, private val label: String) {
    Unknown(-1, "Unknown"),
    Remove(0, "Removed"),
    Install(1, "Installed"),
    Update(2, "Updated");

    fun getLabel(): String {
        return label
    }

    fun getCode(): Int {
        return code
    }

    companion object {
        fun fromCode(code: Int): PackageChangeType {
            return values().find { it.code == code } ?: Unknown
        }
    }
}
