/*
 * Feeds a RecyclerView with secondary cells, each paired with a SimSlot computed when the list is
 * set. updateCells sorts and tags the cells; updateCarrierAggregation stores the summary and cell
 * list used for tagging. Both methods refresh the whole list. Tags are only recomputed in
 * updateCells, so aggregation data must be set before the cells for it to affect them.
 */
package com.zalrobex.weplansdk

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.utils.logger.Logger

class NeighbourCellAdapter: RecyclerView.Adapter<NeighbouringCellViewHolder>() {

    class CellItem(val cell: SecondaryCell<CellChannel, SecondaryCellSignal>, val type: SimSlot)

    private val cells = mutableListOf<CellItem>()
    private var carrierAggregation: PhysicalCell.CellInfoSummary = PhysicalCell.CellInfoSummary()
    private var carrierList: List<PhysicalCell.CellInfoItem> = emptyList()

    /**
     * When connection status is supported, the slot comes from the cell's config. Otherwise, if
     * secondary status is supported, it is derived from the stored aggregation data. In every
     * other case it is Unknown.
     */
    private fun resolveConnectionStatus(cell: SecondaryCell<CellChannel, SecondaryCellSignal>): SimSlot {
        return when {
            AndroidVersion.supportsConnectionStatus() -> {
                cell.getConfig().cellConnectionStatus
            }
            AndroidVersion.supportsSecondaryStatus() -> {
                resolveSecondaryStatus(cell)
            }
            else -> {
                SimSlot.Unknown
            }
        }

    }

    /**
     * Primary when the cell's channel number equals the summary's physicalId. Secondary only for
     * LTE cells whose channel number appears in the carrier list. Anything else is None. Before
     * any aggregation update, the summary is the default one and the list is empty.
     */
    private fun resolveSecondaryStatus(cell: SecondaryCell<CellChannel, SecondaryCellSignal>): SimSlot {
        return when {
           cell.getIdentity().channelNumber == carrierAggregation.physicalId -> {
                SimSlot.Primary
            }
            cell.getRadioType() == CellNetworkType.LTE &&
                    carrierList.map { it.physicalId }.contains(cell.getIdentity().channelNumber) -> SimSlot.Secondary
            else -> SimSlot.None
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NeighbouringCellViewHolder {
        return NeighbouringCellViewHolder(parent)
    }

    fun updateCarrierAggregation(carrierAggregation: CellInfoSource) {
        this.carrierAggregation = carrierAggregation.getSummary()
        carrierList = carrierAggregation.getCells()

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NeighbouringCellViewHolder, position: Int) {
        cells[position].let { holder.bind(it.cell, it.type) }
    }

    /**
     * Relies on Kotlin's sortedBy being stable: the last sort sets the primary key and the earlier
     * sorts break ties. The log reports the input size, which equals the new item count.
     */
    fun updateCells(neighbouringCellList: List<SecondaryCell<CellChannel, SecondaryCellSignal>>) {
        cells.clear()

        // Final order: generation descending, then channel, then channel number
        val sorted = neighbouringCellList.sortedBy { it.getIdentity().channelNumber }.sortedBy { it.getIdentity().channel }.sortedByDescending { it.getIdentity().networkGeneration }
            .map { CellItem(it, resolveConnectionStatus(it)) }

        cells.addAll(sorted)
        Logger.Log.info("Updating cells: ${neighbouringCellList.size}")

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cells.size
}
