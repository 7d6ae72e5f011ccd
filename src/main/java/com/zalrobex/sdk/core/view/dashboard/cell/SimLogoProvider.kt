/*
 * Provides the SIM logo ImageView of a cell status view as a function, searching its hierarchy
 * anew on every call.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.widget.ImageView
import com.zalrobex.sdk.core.R

internal class SimLogoProvider(private val cellView: CellStatusSlotView) : Function0<ImageView?> {
    override fun invoke(): ImageView? {
        return cellView.findViewById(R.id.simLogo)
    }
}
