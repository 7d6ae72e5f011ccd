/*
 * A FillableLoader whose outline is a fixed closed ball-like path. Every constructor calls
 * initShape after super, so the shape is set the same way whether the view is created in code or
 * inflated from a layout.
 */
package com.zalrobex.tutarifa.clean.view.comparison;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jorgecastillo.FillableLoader;

public class BallFillableLoader extends FillableLoader {

    public BallFillableLoader(Context context) {
        super(context);
        initShape();
    }

    public BallFillableLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape();
    }

    public BallFillableLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShape();
    }

    /**
     * The path coordinates are given in the 112 by 112 space set just above, so the two values
     * must be changed together. A few points fall slightly outside that box, such as -7.92 and
     * 121.91.
     */
    private void initShape(){
        setOriginalDimensions(112, 112);
        setSvgPath("M 97.64,84.00\n" +
                "           C 93.97,89.44 89.44,93.97 84.00,97.64\n" +
                "             77.46,102.05 70.75,104.35 63.00,105.56\n" +
                "             57.45,106.43 51.48,106.11 46.00,105.00\n" +
                "             5.16,96.67 -7.92,45.49 23.00,18.18\n" +
                "             31.02,11.10 38.71,8.34 49.00,6.44\n" +
                "             91.90,0.94 121.91,48.00 97.64,84.00 Z");
    }
}
