/*
 * Returns the SIM slot TextView from the wrapped cell status view each time it is invoked, or null
 * if it is absent.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class SimSlotProvider(private val cellView: CellStatusSlotView) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById(R.id.simSlot)
    }
}
