/*
 * Looks up the common service-state TextView in the wrapped cell status view whenever invoked, and
 * yields null when it is missing.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.TextView
import com.zalrobex.sdk.core.R

internal class ServiceStateCommonProvider(private val cellView: CellStatusSlotView) :
    Function0<TextView?> {
    override fun invoke(): TextView? {
        return cellView.findViewById(R.id.serviceStateCommon)
    }
}
