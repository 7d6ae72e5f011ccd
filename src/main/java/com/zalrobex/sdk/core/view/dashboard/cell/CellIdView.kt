/*
 * Looks up the cellId TextView inside the parent slot view on each call; returns null if it is
 * absent.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

private class CellIdView(private val parent: CellStatusSlotView) : () -> TextView? {
    override fun invoke(): TextView? = parent.findViewById(R.id.cellId)
}
