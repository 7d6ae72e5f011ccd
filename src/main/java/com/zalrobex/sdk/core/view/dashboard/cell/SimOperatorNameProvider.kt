/*
 * Finds the SIM operator name TextView in the cell status view per call; a missing id gives null
 * rather than an error.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class SimOperatorNameProvider(private val cellView: CellStatusSlotView) :
    Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById<TextView>(R.id.simOperatorName)
    }
}
