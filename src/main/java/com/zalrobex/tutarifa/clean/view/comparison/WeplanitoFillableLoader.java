/*
 * A FillableLoader that draws one fixed outline, given as an SVG path string. All three
 * constructors run initShape after the superclass has been set up, so a layout-inflated instance
 * and one made in code get the same shape and size. Nothing else is added to the loader; animation
 * and fill behaviour come from FillableLoader.
 */
package com.zalrobex.tutarifa.clean.view.comparison;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jorgecastillo.FillableLoader;

public class WeplanitoFillableLoader extends FillableLoader {
    public WeplanitoFillableLoader(Context context) {
        super(context);
        initShape();
    }

    public WeplanitoFillableLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape();
    }

    public WeplanitoFillableLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShape();
    }

    /**
     * Sets the shape once per instance, and is kept private so subclasses and callers cannot swap
     * the outline after construction.
     */
    private void initShape(){
        // The path points lie inside this 198 by 249 box, so editing the path means checking these
        // dimensions too. The path starts and ends at 66.18,63.00 and closes with Z. The newlines
        // and indentation inside the string are only whitespace between cubic C segments that
        // repeat implicitly.
        setOriginalDimensions(198, 249);
        setSvgPath("M 66.18,63.00\n" +
                "           C 66.18,52.45 70.00,40.80 75.70,32.00\n" +
                "             84.16,18.94 98.53,9.51 114.00,7.15\n" +
                "             114.00,7.15 129.00,7.15 129.00,7.15\n" +
                "             165.76,7.43 190.63,47.17 178.92,81.00\n" +
                "             172.33,100.06 161.35,106.69 145.00,116.00\n" +
                "             159.17,121.39 170.05,134.02 177.27,147.00\n" +
                "             187.54,165.47 191.25,183.03 191.00,204.00\n" +
                "             190.93,209.50 189.86,214.29 186.87,219.00\n" +
                "             175.49,236.92 143.82,242.76 124.00,243.00\n" +
                "             106.20,243.20 84.61,240.45 69.00,231.38\n" +
                "             61.41,226.98 54.30,220.74 51.79,212.00\n" +
                "             50.90,208.91 51.00,206.17 51.00,203.00\n" +
                "             50.99,193.88 51.92,184.93 53.80,176.00\n" +
                "             54.45,172.94 56.86,166.71 55.80,164.09\n" +
                "             54.65,161.27 43.94,153.03 41.00,150.59\n" +
                "             33.15,144.05 11.32,126.70 6.00,120.00\n" +
                "             6.00,120.00 32.13,89.00 32.13,89.00\n" +
                "             34.90,85.78 42.40,77.71 43.35,74.00\n" +
                "             43.35,74.00 41.15,46.04 41.15,46.04\n" +
                "             41.93,41.15 48.39,37.91 52.89,40.21\n" +
                "             58.02,42.84 57.66,52.91 58.28,58.00\n" +
                "             58.28,58.00 62.98,103.00 62.98,103.00\n" +
                "             62.52,114.25 53.36,111.26 47.00,107.00\n" +
                "             47.00,107.00 39.00,119.00 39.00,119.00\n" +
                "             39.00,119.00 68.00,142.00 68.00,142.00\n" +
                "             74.68,131.42 86.69,118.59 99.00,115.00\n" +
                "             99.00,115.00 99.00,113.00 99.00,113.00\n" +
                "             79.49,107.30 66.18,82.49 66.18,63.00 Z");
    }
}
