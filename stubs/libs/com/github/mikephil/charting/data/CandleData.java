// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The data of a CandleChart. */
public class CandleData extends ChartData<CandleDataSet> {

    public CandleData(List<CandleDataSet> dataSets) {
        super(dataSets);
    }
}
