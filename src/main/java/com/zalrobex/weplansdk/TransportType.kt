package com.zalrobex.weplansdk

enum class TransportType(val code: Int) {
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
        fun fromCode(code: Int): TransportType = values().firstOrNull {
            it.code == code
        } ?: Unknown
    }
}
