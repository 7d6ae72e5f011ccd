package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.wifi.ScanWifiStat
import com.zalrobex.utils.date.WeplanDate

internal class ScanWifiConverter: ModelStatConverter<WifiScanSnapshot, ScanWifiStat> {
    override val fromClazz: Class<WifiScanSnapshot> get() = WifiScanSnapshot::class.java

    /**
     * Each property reads from `from` on every access.
     */
    override fun parse(from: WifiScanSnapshot): ScanWifiStat = object : ScanWifiStat {
        override val date: WeplanDate get() = from.getDate()
        override val mobility: MobilityStat get() = from.getConnection().toMobilityStat()
        override fun scanWifiCount(): Int = from.getConnectionCount()
        // Null when the scan has no location.
        override val locationStat: LocationStat? get() = from.getLocation()?.toStat()
    }

}
