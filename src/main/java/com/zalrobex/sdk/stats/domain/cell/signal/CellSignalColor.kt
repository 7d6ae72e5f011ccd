/*
 * Maps a dBm reading to one of seven signal bands, and turns a band into either a resolved color
 * int (through a Context) or a color resource ID. The dBm overloads call get first and then hand
 * the band to the matching band overload, so callers can go from dBm straight to a color.
 */
package com.zalrobex.sdk.stats.domain.cell.signal

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.zalrobex.sdk.stats.R

enum class CellSignalColor {
    DarkGreen, Green, Yellow, Orange, Red, Black, None;

    companion object {

        fun get(dbm:Int): CellSignalColor {
            // Branches are tried top-down and the first match wins, so overlapping bounds shrink
            // in practice: Yellow covers -95..-86 because Green already takes -85, Orange covers
            // -105..-96, Red covers -115..-106 and Black covers everything below -115. For
            // example, -100 fails DarkGreen, Green and Yellow, then lands in Orange. Only
            // Int.MIN_VALUE reaches None.
            return when {
                -75 <= dbm && Int.MAX_VALUE >= dbm -> DarkGreen
                -85 <= dbm && -76 >= dbm -> Green
                -95 <= dbm && -85 >= dbm -> Yellow
                -105 <= dbm && -85 >= dbm -> Orange
                -115 <= dbm && -85 >= dbm -> Red
                -Int.MAX_VALUE <= dbm && -115 >= dbm -> Black
                else -> None
            }
        }

        /**
         * Return color from cell signal dbm
         */
        fun getColor(dbm:Int, context: Context): Int {
            return getColor(get(dbm), context)
        }

        /**
         * Returns a resource ID from the opaque palette, not a color, so the caller must still
         * resolve it.
         */
        fun getColorResource(dbm: Int): Int {
            return getColorResource(get(dbm))
        }

        /**
         * Return color from cell signal color
         */
        fun getColor(cellSignalColor: CellSignalColor, context: Context): Int {
            return when (cellSignalColor) {
                DarkGreen -> ContextCompat.getColor(context, R.color.signalDarkGreen)
                Green -> ContextCompat.getColor(context, R.color.signalGreen)
                Yellow -> ContextCompat.getColor(context, R.color.signalYellow)
                Orange -> ContextCompat.getColor(context, R.color.signalOrange)
                Red -> ContextCompat.getColor(context, R.color.signalRed)
                Black -> ContextCompat.getColor(context, R.color.signalBlack)
                None -> Color.TRANSPARENT
            }
        }

        fun getColorResource(cellSignalColor: CellSignalColor): Int {
            return when (cellSignalColor) {
                DarkGreen -> R.color.signalOpaqueDarkGreen
                Green -> R.color.signalOpaqueGreen
                Yellow -> R.color.signalOpaqueYellow
                Orange -> R.color.signalOpaqueOrange
                Red -> R.color.signalOpaqueRed
                Black -> R.color.signalOpaqueBlack
                None -> R.color.signalTransparent
            }
        }
    }
}
