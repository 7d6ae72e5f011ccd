/*
 * Builds the cell stat repository with Room-backed data sources for raw samples and for per-cell
 * summaries, both made from the same Context.
 */
package com.zalrobex.sdk.stats.repository.cell

import android.content.Context
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStatRepository
import com.zalrobex.sdk.stats.repository.database.datasource.CellDataStatDataSourceRoom
import com.zalrobex.sdk.stats.repository.database.datasource.NetworkCellDataSourceRoom

/**
 * The private constructor means instances come only from create.
 */
class NetworkCellStatRepositoryFactory private constructor(){

    companion object {

        fun create(context: Context): NetworkCellStatRepository<NetworkCellStat> =
            DefaultNetworkCellStatRepository(
                networkCellDataSource = NetworkCellDataSourceRoom(context = context),
                cellDataDataSource = CellDataStatDataSourceRoom(context = context)
            )
    }
}
