package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.ConnectionStat

internal fun ConnectivityType.toConnectionStats(): ConnectionStat {
    // Exhaustive when, so adding a ConnectivityType value fails compilation until it is mapped
    // here.
    return when(this) {
        ConnectivityType.UNKNOWN -> ConnectionStat.UNKNOWN
        ConnectivityType.WIFI -> ConnectionStat.WIFI
        ConnectivityType.MOBILE -> ConnectionStat.MOBILE
        ConnectivityType.ROAMING -> ConnectionStat.ROAMING
        ConnectivityType.TETHERING -> ConnectionStat.TETHERING
    }
}
