package com.zalrobex.permissions.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces tiles laid out in columns columns: every tile gets spacing pixels around it, shared evenly
 * between neighbouring columns, and the first row gets spacing pixels above it.
 */
class ExtendedColumnsTileDecorator(
    private val columns: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % columns

        outRect.left = spacing - column * spacing / columns
        outRect.right = (column + 1) * spacing / columns
        if (position < columns) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
