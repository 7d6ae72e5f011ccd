package com.zalrobex.weplansdk

enum class NetworkType4(val code: Int) {
    Unknown(-1),
    Cellular((0)),
    Wifi(1),
    Bluetooth(2),
    Ethernet(3),
    Vpn(4),
    WifiAware(5),
    LoWPAN(6);

    companion object {

        /**
         * Codes with no entry map to Unknown; for example, fromCode(7) gives Unknown.
         */
        fun fromCode(code: Int): NetworkType4 = values().firstOrNull {
            it.code == code
        } ?: Unknown
    }
}
