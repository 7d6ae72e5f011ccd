/*
 * Gives callers the connection-type TextView of a cell status view through a function call, looked
 * up again on every invocation.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class NetConnectionTypeProvider(private val cellView: CellStatusSlotView) :
    Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById(R.id.netConnectionType)
    }
}
