/*
 * Defines access to operator info and to cell lists, which are read directly or loaded through
 * callbacks. The defaults object derives the serving cell and the neighbours from the cell list,
 * and it wraps the callback load in a blocking call.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.extension.getNeighbours
import java.util.concurrent.CountDownLatch

interface TelephonyRepository {

    fun setSettings(sdkStateChangeListener: SdkStateListener)
    fun setSettingsAndCells(sdkStateChangeListener: SdkStateListener, events:List<TelephonyEventType>)
    fun loadCells(callback: (List<Cell<SdkCellIdentity, CellSignal>>) -> Unit)
    fun loadNeighbours(callback: (List<SecondaryCell<CellChannel, SecondaryCellSignal>>) -> Unit)

    val config: OperatorInfo
    val cells: List<Cell<SdkCellIdentity, CellSignal>>
    val neighbours: List<SecondaryCell<CellChannel, SecondaryCellSignal>>

    val servingCell: Cell<SdkCellIdentity, CellSignal>?

    object TelephonyRepositoryDefaults {

        // The serving cell is the first cell with a valid cell id. The result is null when the
        // list is empty or no cell has a valid id.
        fun getServingCell(repository: TelephonyRepository) : Cell<SdkCellIdentity, CellSignal>? =
            repository.cells.firstOrNull { it.hasValidCellId() }

        fun getNeighbours(repository: TelephonyRepository) : List<SecondaryCell<CellChannel, SecondaryCellSignal>> =
            repository.cells.getNeighbours()

        // Loads the full cell list and passes only the neighbours derived from it to the callback.
        fun loadNeighbours(
            repository: TelephonyRepository,
            callback: (List<SecondaryCell<CellChannel, SecondaryCellSignal>>) -> Unit
        ) {
            repository.loadCells {
                callback(it.getNeighbours())
            }
        }

        // Blocks the calling thread until loadCells runs its callback. The wait has no timeout, so
        // this returns only after the callback has fired.
        fun getCellsBlocking(repository: TelephonyRepository): List<Cell<SdkCellIdentity, CellSignal>> {
            val latch = CountDownLatch(1)

            var result: List<Cell<SdkCellIdentity, CellSignal>> = emptyList()
            repository.loadCells {
                result = it
                latch.countDown()
            }

            latch.await()
            return result
        }
    }
}
