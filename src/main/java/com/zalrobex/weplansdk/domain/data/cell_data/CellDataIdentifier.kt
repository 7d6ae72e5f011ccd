/*
 * Exposes which cell is current for carrier, data and voice traffic, the latest data and voice
 * cells in Int-keyed maps, and CS fallback state, with calls to refresh the cells used for calls
 * or reset the fallback.
 */
package com.zalrobex.weplansdk.domain.data.cell_data

import com.zalrobex.weplansdk.domain.data.acquisition.model.NetworkCoverage
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

interface CellDataIdentifier {
    val currentCarrierCellData: CellDataReadable?
    val currentDataCellData: CellDataReadable?
    val currentVoiceCellData: CellDataReadable?
    val latestDataCellDataMap: Map<Int, CellDataReadable>
    val latestVoiceCellDataMap: Map<Int, CellDataReadable>
    val isCsFallbackModeOn: Boolean

    fun getCurrentCellDataFallback(networkCoverage: NetworkCoverage): CellDataReadable?

    /**
     * Update current cells for calls.
     */
    fun refreshCellsForCalls()

    fun resetCsFallback()
}
