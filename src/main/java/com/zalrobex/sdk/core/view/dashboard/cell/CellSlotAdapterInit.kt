/*
 * Creates a NeighbourCellAdapter, installs it on the parent slot view's neighbouring-cell
 * RecyclerView, and returns it.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import com.zalrobex.weplansdk.NeighbourCellAdapter

private class CellSlotAdapterInit(private val parent: CellStatusSlotView) : () -> NeighbourCellAdapter {
    override fun invoke(): NeighbourCellAdapter =
        NeighbourCellAdapter().also {
            parent.neighbouringCellRecyclerView.adapter = it
        }
}
