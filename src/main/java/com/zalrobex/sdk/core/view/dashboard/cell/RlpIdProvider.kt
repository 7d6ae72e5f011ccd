/*
 * Exposes the rlpId TextView of a cell status view as a function; nothing is cached, so each call
 * searches the hierarchy again.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class RlpIdProvider(private val cellView: CellStatusSlotView) : Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById(R.id.rlpId)
    }
}
