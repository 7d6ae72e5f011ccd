/*
 * Fetches the SIM ICC ID TextView from the cell status view on each invocation; the found view
 * itself is never stored.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class SimIccIdProvider(private val cellView: CellStatusSlotView) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById(R.id.simIccId)
    }
}
