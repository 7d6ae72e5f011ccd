package com.zalrobex.weplansdk

enum class MobileDataState(val code: Int) {
    Unknown(-1),
    Disconnected(0),
    Connecting(1),
    Connected(2),
    Suspended(3);

    companion object {
        fun fromCode(code: Int): MobileDataState {
            return values().firstOrNull { it.code == code } ?: Unknown
        }
    }
}
