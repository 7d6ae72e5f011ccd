package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.ConnectionStat

internal fun ConnectionState.toConnectionStats(): ConnectionStat {
    // Exhaustive when, so adding a ConnectionState value fails compilation until it is mapped
    // here.
    return when(this) {
        ConnectionState.UNKNOWN -> ConnectionStat.UNKNOWN
        ConnectionState.WIFI -> ConnectionStat.WIFI
        ConnectionState.MOBILE -> ConnectionStat.MOBILE
        ConnectionState.ROAMING -> ConnectionStat.ROAMING
        ConnectionState.TETHERING -> ConnectionStat.TETHERING
    }
}
