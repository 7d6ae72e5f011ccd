/*
 * Stores network cell samples in time buckets and reads them back for sending, on top of a
 * CellDataDataSource. A DataAggregationPolicy supplies the bucket date, the granularity in minutes
 * and the row limit per read. The same policy object is also returned as the SendPolicy.
 * saveCellData merges each sample into a matching stored row or creates one.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellRepository
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource

class CellDataRepository<CELL_DATA : CellDataDataSource.CellDataUpdatable>(
    private val dataAggregationPolicy: DataAggregationPolicy,
    private val cellDataSource: CellDataDataSource<CELL_DATA>
) : CellRepository<CELL_DATA> {

    override fun isDataAvailableToSend(): Boolean {
        return super.isDataAvailableToSend()
    }

    override fun saveCellData(networkCellData: NetworkCellData) {

        // The policy maps the sample time to its bucket, and toLocalDate gives the date used as
        // the lookup key.
        val date = dataAggregationPolicy.getDateTime(networkCellData.dateTime).toLocalDate()
        val granularityInMinutes = dataAggregationPolicy.granularityInMinutes

        var cellData = cellDataSource.getCellData(
            date.millis,
            granularityInMinutes,
            networkCellData
        )

        // If a row already exists for this date, granularity and cell, the sample is merged into
        // it. Otherwise a new row is created. Both paths end in update(), so the change is always
        // written back.
        if (cellData != null) {
            cellData.updateCellData(networkCellData)
        } else {
            cellData = cellDataSource.createCellData(networkCellData, date, granularityInMinutes)
        }

        cellDataSource.update(cellData)
    }

    /**
     * Only buckets whose time is older than one granularity period are returned, which leaves out
     * the bucket still filling. For example, with a granularity of 15 at 10:30, only rows before
     * 10:15 are returned.
     */
    override fun getUnsentData(): List<CELL_DATA> {

        //Unsent data if its < now - Granularity Period
        return getData(
            0,
            WeplanDateUtils.now().minusMinutes(dataAggregationPolicy.granularityInMinutes).millis
        )
    }

    /**
     * Rows are capped at the policy's data limit, and the source's unsent query is used for any
     * range.
     */
    override fun getData(startMillis: Long, endMillis: Long): List<CELL_DATA> {
        val dataLimit = dataAggregationPolicy.getDataLimit()
        return cellDataSource.getUnsentData(startMillis, endMillis, dataLimit)
    }

    override fun getFirstDate(): WeplanDate {
        // When the source holds no rows, the current time is returned.
        return cellDataSource.getFirst()?.dateTime ?: WeplanDateUtils.now()
    }

    override fun deleteData(data: List<CELL_DATA>) {
        cellDataSource.deleteData(data)
    }

    override fun getCount(): Long {
        return cellDataSource.getCount()
    }

    override fun getSendPolicy(): SendPolicy {
        return dataAggregationPolicy
    }

}
