/*
 * Custom FrameLayout that inflates the weplan_progress layout into itself and ties a logo
 * animation to its own visibility. Setting loading to true starts the animation and shows the
 * view, while false stops it and sets the view to GONE so it takes no layout space.
 */
package com.zalrobex.sdk.stats.view.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalrobex.sdk.stats.R

class WeplanProgress(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * Lazy so the lookup runs after init has inflated the layout that holds this ImageView.
     */
    private val logo by lazy { findViewById<ImageView>(R.id.weplanProgressImageView) }

    init {
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
            (it as LayoutInflater).inflate(R.layout.weplan_progress, this, true)
        }
    }

    // Initial value is stored directly, without starting the animation
    var loading: Boolean = true
        set (isLoading) {
            field = isLoading
            if (isLoading) {
                logo.startAnimation()
                visibility = View.VISIBLE
            } else {
                logo.stopAnimation()
                visibility = View.GONE
            }
        }

}
