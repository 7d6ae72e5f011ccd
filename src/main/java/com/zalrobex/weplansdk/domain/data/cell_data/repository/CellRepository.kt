/*
 * Sendable store of cell data that accepts live NetworkCellData and sends CELL_DATA, a
 * CellDataSerializable type that adds an id, a line-plan relation id and granularity.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.repository

import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

interface CellRepository<CELL_DATA: CellDataSerializable>: SendableDataRepository<CELL_DATA> {
    fun saveCellData(networkCellData: NetworkCellData)
}
