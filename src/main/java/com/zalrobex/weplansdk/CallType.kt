/*
 * Maps integer call codes to call directions; fromCode returns UNKNOWN for any code not listed.
 */
package com.zalrobex.weplansdk

enum class CallType(private val code: Int) {
    UNKNOWN(-1),
    INCOMING(1),
    OUTGOING(2),
    MISSED_INCOMING(3);

    fun getCode(): Int = code

    companion object {
        fun fromCode(code: Int): CallType {
            return values().find { it.getCode() == code } ?: UNKNOWN
        }
    }
}
