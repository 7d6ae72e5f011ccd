/*
 * Supplies the neighbouring-cell RecyclerView of a cell status view as a zero-argument function;
 * each call repeats the lookup and returns null when it is absent.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.core.R

internal class NeighbouringCellRecyclerProvider(private val cellView: CellStatusSlotView) : Function0<RecyclerView?> {
    override fun invoke(): RecyclerView? {
        return cellView.findViewById<RecyclerView?>(R.id.neighbouringCellRecyclerView)
    }
}
