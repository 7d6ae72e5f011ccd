// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.components;

/** The chart's description label (this project only switches it off). */
public class Description extends ComponentBase {
}
