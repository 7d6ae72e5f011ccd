/*
 * Builds the location cell stats repository by wrapping a LocationCellDataSourceRoom made from the
 * given Context in DefaultLocationCellStatRepository.
 */
package com.zalrobex.sdk.stats.repository.location.cell

import android.content.Context
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStatsRepository
import com.zalrobex.sdk.stats.repository.database.datasource.LocationCellDataSourceRoom

internal class LocationCellStatRepositoryFactory {
    companion object {
        fun create(context: Context): LocationCellStatsRepository<LocationCellStat> {
            // Each call makes a new data source and repository, because the companion keeps no
            // instance.
            return DefaultLocationCellStatRepository(LocationCellDataSourceRoom(context))
        }
    }
}
