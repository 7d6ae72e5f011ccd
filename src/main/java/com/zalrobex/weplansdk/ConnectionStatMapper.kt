package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.ConnectionStat

internal fun NetworkType2.toConnectionStats(): ConnectionStat {
    // Exhaustive when, so adding a NetworkType2 value fails compilation until it is mapped
    // here.
    return when(this) {
        NetworkType2.UNKNOWN -> ConnectionStat.UNKNOWN
        NetworkType2.WIFI -> ConnectionStat.WIFI
        NetworkType2.MOBILE -> ConnectionStat.MOBILE
        NetworkType2.ROAMING -> ConnectionStat.ROAMING
        NetworkType2.TETHERING -> ConnectionStat.TETHERING
    }
}
