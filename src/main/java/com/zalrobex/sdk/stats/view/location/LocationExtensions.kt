/*
 * Builds map graphics for located cell measurements. A cell id string is hashed to a hue, and that
 * hue colors both a circle's stroke and the matching tower marker. Each measurement becomes a
 * circle centered on its position, with a radius equal to its accuracy and a fill color taken from
 * its signal strength.
 */
package com.zalrobex.sdk.stats.view.location

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalColor
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng

/**
 * The hue comes from the absolute hash code modulo 360, so the same string always gets the same
 * hue; for example, a hash of 725 gives a hue of 5.
 */
internal fun String.getHue(): Float = Math.abs(this.hashCode()) % 360f

/**
 * Saturation and lightness are fixed at 0.5, so two cell ids differ in color only by their hue.
 */
internal fun String.getColor(): Int = ColorUtils.HSLToColor(
    floatArrayOf(
        this.getHue(),
        0.5f,
        0.5f
    )
)

internal fun LocationCellStat.toMapCircleOptions(context: Context): CircleOptions {
    val stat = locationStat
    val latLng = LatLng(stat.latitude, stat.longitude)
    val options = CircleOptions().apply {
        center(latLng)
        radius(stat.accuracy.toDouble())
        strokeWidth(3f)
    }

    val nonEncriptedCellId = cellDataStat?.identity?.nonEncriptedCellId
    // The cell-id stroke color is applied inside the condition itself, so black is the stroke
    // color for circles that have no cell id.
    if (nonEncriptedCellId == null || options.strokeColor(nonEncriptedCellId.getColor()) == null) {
        options.strokeColor(Color.BLACK)
    }

    // The fill color comes from the signal's dbm, or the signalBlack resource when the measurement
    // has no cell signal data.
    options
        .fillColor(
            cellDataStat?.signal
                ?.let { signal ->
                    CellSignalColor.getColor(
                        dbm = signal.dbm,
                        context = context
                    )
                }
                ?: ContextCompat.getColor(context, R.color.signalBlack)
        )
    return options
}
