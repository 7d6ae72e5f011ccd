/*
 * Looks up the cellVoiceCoverage TextView inside the parent slot view on each call, or null.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

private class VoiceCoverageView(private val parent: CellStatusSlotView) : () -> TextView? {
    override fun invoke(): TextView? = parent.findViewById(R.id.cellVoiceCoverage)
}
