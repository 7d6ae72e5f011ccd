package com.zalrobex.sdk.stats.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet behaviour of the backdrop content (app:layout_behavior in
 * base_backdrop_stats_activity), with its own from() so Kotlin callers can reach it by this name.
 */
class FixedBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {
        /**
         * The behavior set on [view] in its layout.
         */
        fun <V : View> from(view: V): BottomSheetBehavior<V> = BottomSheetBehavior.from(view)
    }
}
