/*
 * Declares the storage contract for cell data records of a caller-chosen type, bounded so that
 * each record is serializable and can absorb a later NetworkCellData reading through
 * updateCellData, with lookup by timestamp, granularity and cell, batched unsent reads, and
 * deletion.
 */
package com.zalrobex.weplansdk.repository.data.cell_data.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData

interface CellDataDataSource<CELL_DATA: CellDataDataSource.CellDataUpdatable> {
    fun createCellData(networkCellData: NetworkCellData, dateTime: WeplanDate, granularity: Int): CELL_DATA
    fun getCellData(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): CELL_DATA?
    fun getFirst(): CELL_DATA?
    fun update(cellData: CELL_DATA)
    fun deleteData(data: List<CELL_DATA>)
    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<CELL_DATA>
    fun getCount(): Long

    /**
     * The bound type of the outer interface, so update() can be given a record already changed in
     * place by updateCellData.
     */
    interface CellDataUpdatable: CellDataSerializable {
        fun updateCellData(networkCellData: NetworkCellData)
    }
}
