// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The data of a ScatterChart. */
public class ScatterData extends ChartData<ScatterDataSet> {

    public ScatterData(List<ScatterDataSet> dataSets) {
        super(dataSets);
    }
}
