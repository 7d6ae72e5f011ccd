/*
 * Maps integer connection state codes to enum values, and get falls back to UNKNOWN for any
 * unlisted code such as 4.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class ConnectionState(val value: Int) {
    UNKNOWN(-1),
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    SUSPENDED(3);

    companion object {
        fun get(value: Int): ConnectionState {
            return values().firstOrNull { value == it.value } ?: UNKNOWN
        }
    }
}
