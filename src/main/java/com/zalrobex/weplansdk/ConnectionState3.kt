package com.zalrobex.weplansdk

enum class ConnectionState3(val code: Int) {
    Unknown(-1),
    Disconnected(0),
    Connecting(1),
    Connected(2),
    Suspended(3);

    companion object {
        fun fromCode(code: Int): ConnectionState3 {
            return values().firstOrNull { it.code == code } ?: Unknown
        }
    }
}
