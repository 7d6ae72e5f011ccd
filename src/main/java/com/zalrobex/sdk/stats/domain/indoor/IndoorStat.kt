/*
 * Describes one indoor snapshot at a date: mobility, coverage, ringer mode, connection and screen
 * state, plus flags for whether cell and Wi-Fi data were available.
 */
package com.zalrobex.sdk.stats.domain.indoor

import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.RingerModeStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.utils.date.WeplanDate

interface IndoorStat {
    val date: WeplanDate
    val mobility: MobilityStat
    val coverage: CoverageStat
    val ringerModeStat: RingerModeStat
    val connection: ConnectionStat
    val screenStat: ScreenStat
    /**
     * Nullable, so a snapshot can exist without a known location.
     */
    val locationStat: LocationStat?
    val isCellDataAvailable: Boolean
    val isWifiDataAvailable: Boolean
}
