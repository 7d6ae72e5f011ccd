// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.components;

/** The horizontal axis, drawn below the data. */
public class XAxis extends AxisBase {
}
