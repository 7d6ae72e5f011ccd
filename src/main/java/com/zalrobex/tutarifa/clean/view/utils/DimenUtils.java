package com.zalrobex.tutarifa.clean.view.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Conversions between dp and pixels and the screen size.
 */
public class DimenUtils {

    /**
     * Pixels of dp density-independent pixels on this device, rounded. For example 56 dp at
     * density 2.0 gives 112 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
