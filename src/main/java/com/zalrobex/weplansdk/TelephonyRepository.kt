package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.extension.getNeighbours
import java.util.concurrent.CountDownLatch

interface TelephonyRepository {

    fun setSettings(sdkStateChangeListener: SdkStateListener)
    fun setSettingsAndCells(sdkStateChangeListener: SdkStateListener, events:List<TelephonyEventType>)
    fun loadCells(callback: (List<CellDataContainer<CellIdentity3, CellSignal>>) -> Unit)
    fun loadNeighbours(callback: (List<SecondaryCell<CellChannel, CellSignal3>>) -> Unit)

    val config: OperatorInfo
    val cells: List<CellDataContainer<CellIdentity3, CellSignal>>
    val neighbours: List<SecondaryCell<CellChannel, CellSignal3>>

    val servingCell: CellDataContainer<CellIdentity3, CellSignal>?

    object TelephonyRepositoryDefaults {

        // The serving cell is the first cell with a valid id. It is null when the list is empty or
        // no cell has a valid id.
        fun getServingCell(repository: TelephonyRepository) : CellDataContainer<CellIdentity3, CellSignal>? =
            repository.cells.firstOrNull { it is Cell<*, *> && it.hasValidCellId() }

        fun getNeighbours(repository: TelephonyRepository) : List<SecondaryCell<CellChannel, CellSignal3>> =
            repository.cells.filterIsInstance<Cell<CellIdentity3, CellSignal>>().getNeighbours()

        fun loadNeighbours(
            repository: TelephonyRepository,
            callback: (List<SecondaryCell<CellChannel, CellSignal3>>) -> Unit
        ) {
            // Neighbours are taken from a fresh loadCells result, not from the cached cells
            // property.
            repository.loadCells {
                callback(it.filterIsInstance<Cell<CellIdentity3, CellSignal>>().getNeighbours())
            }
        }

        // Blocks the calling thread until loadCells calls back. If the callback never runs, this
        // never returns. The latch also makes the assigned result visible to this thread.
        fun getCellsBlocking(repository: TelephonyRepository): List<CellDataContainer<CellIdentity3, CellSignal>> {
            val latch = CountDownLatch(1)

            var result: List<CellDataContainer<CellIdentity3, CellSignal>> = emptyList()
            repository.loadCells {
                result = it
                latch.countDown()
            }

            latch.await()
            return result
        }
    }
}
