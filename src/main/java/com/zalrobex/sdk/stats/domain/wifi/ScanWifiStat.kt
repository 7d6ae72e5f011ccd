package com.zalrobex.sdk.stats.domain.wifi

import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.utils.date.WeplanDate

/**
 * One Wi-Fi scan: when and where it was made, the mobility at that time and how many networks it found.
 */
interface ScanWifiStat {

    val date: WeplanDate

    val mobility: MobilityStat

    fun scanWifiCount(): Int

    /**
     * Nullable, so consumers must handle a scan with no location.
     */
    val locationStat: LocationStat?
}
