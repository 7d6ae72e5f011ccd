/*
 * Returns the NR service-state TextView found in the given cell status view, or null if its
 * hierarchy has no view with that id.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class ServiceNrStateProvider(private val cellView: CellStatusSlotView) :
    Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById(R.id.serviceNrState)
    }
}
