// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The data of a BubbleChart. */
public class BubbleData extends ChartData<BubbleDataSet> {

    public BubbleData(List<BubbleDataSet> dataSets) {
        super(dataSets);
    }
}
