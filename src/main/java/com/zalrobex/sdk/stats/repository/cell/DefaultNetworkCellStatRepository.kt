/*
 * Records network cell samples and keeps a summary record for each cell in step with them. Each
 * add stores the raw sample first, then looks up the summary for the same cell and date and either
 * extends it or creates a new one. Reads pass straight through to the matching data source.
 */
package com.zalrobex.sdk.stats.repository.cell

import com.zalrobex.sdk.stats.domain.cell.CellDataStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStatRepository
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.repository.cell.datasource.CellDataStatDataSource
import com.zalrobex.sdk.stats.repository.cell.datasource.NetworkCellStatDataSource
import com.zalrobex.sdk.stats.repository.cell.datasource.UpdatableNetworkCellData
import com.zalrobex.utils.date.WeplanDate

class DefaultNetworkCellStatRepository<DATA : NetworkCellStat, CELL_DATA : UpdatableNetworkCellData>(
    private val networkCellDataSource: NetworkCellStatDataSource<DATA>,
    private val cellDataDataSource: CellDataStatDataSource<CELL_DATA>
) : NetworkCellStatRepository<DATA> {

    /**
     * Returns false both when there is no location and when the location is present but not valid.
     */
    private fun NetworkCellStat.hasValidLocation(): Boolean = locationStat?.isValid() ?: false

    override fun getCellData(dateStart: WeplanDate, dateEnd: WeplanDate): List<CellDataStat> {
        return cellDataDataSource.getData(dateStart, dateEnd)
    }

    override fun getData(dateStart: WeplanDate, dateEnd: WeplanDate): List<DATA> {
        return networkCellDataSource.getData(dateStart, dateEnd)
    }

    override fun add(data: NetworkCellStat) {
        networkCellDataSource.create(data)

        // The sample's date is parsed at hourly aggregation and then converted with toLocalDate;
        // that value is the key the summary is looked up and created under.
        val date = Aggregation.Hourly.parseDate(data.date).toLocalDate()
        cellDataDataSource.get(date, data)?.let { cellData ->
            cellData.addDuration(data.duration)
            // A location is filled in only while the summary lacks a valid one, so the first valid
            // location is kept, and a sample with no location changes nothing here.
            if (cellData.hasValidLocation().not()) {
                data.locationStat?.let { location ->
                    cellData.update(data.cellStat, location)
                }
            }
            // Runs whether or not the location changed, so the added duration is always saved.
            cellDataDataSource.update(cellData)
        } ?: run {
            cellDataDataSource.create(date, data)
        }
    }
}
