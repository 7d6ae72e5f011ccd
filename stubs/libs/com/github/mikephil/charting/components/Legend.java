// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.components;

/** The chart's legend: one coloured square and label per data set (per slice in a pie). */
public class Legend extends ComponentBase {
}
