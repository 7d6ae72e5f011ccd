/*
 * Converts a CellularSnapshot into an IndoorStat by wrapping it, not by copying its fields. Each
 * IndoorStat property is a getter that reads the wrapped snapshot and converts the relevant part
 * every time it is accessed. Results are not cached, so repeated reads repeat the conversion.
 * fromClazz reports CellularSnapshot as the input type this converter accepts.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.RingerModeStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.utils.date.WeplanDate

class IndoorStatConverter:
    ModelStatConverter<CellularSnapshot, IndoorStat> {
    override fun parse(from: CellularSnapshot): IndoorStat {
        return IndoorStatWrapper(from)
    }

    override val fromClazz: Class<CellularSnapshot> get() {
        return CellularSnapshot::class.java
    }

    /**
     * Holds only a reference to the snapshot. Any later change to the snapshot's fields shows up
     * in the next property read.
     */
    private class IndoorStatWrapper(private val snapshot: CellularSnapshot):
        IndoorStat {
        override val date: WeplanDate
            get() = snapshot.getDate()

        override val coverage: CoverageStat
            get() = snapshot.network.coverage.toCoverageStat()

        override val mobility: MobilityStat
            get() = snapshot.mobilityState.toMobilityStat()

        override val connection: ConnectionStat
            get() = snapshot.connection.toConnectionStats()

        /**
         * The screen stat is built from the data source of the snapshot's wifiState.
         */
        override val screenStat: ScreenStat
            get() = snapshot.wifiState.getDataSource().toStat()

        override val ringerModeStat: RingerModeStat
            get() = snapshot.eventInfo.toStat()

        /**
         * Null whenever the snapshot has no location, because of the safe call.
         */
        override val locationStat: LocationStat?
            get() = snapshot.location?.toStat()

        /**
         * Both availability flags only test whether a field is present: cell data counts as
         * available when cellIdentity is non-null, and wifi data when securityInfo is non-null.
         */
        override val isCellDataAvailable: Boolean
            get() = snapshot.cellIdentity != null

        override val isWifiDataAvailable: Boolean
            get() = snapshot.securityInfo != null

    }
}
