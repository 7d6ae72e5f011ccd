// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

/** Points drawn as a shape. */
public class ScatterDataSet extends DataSet<Entry> {

    private ScatterChart.ScatterShape mScatterShape = ScatterChart.ScatterShape.SQUARE;
    private float mShapeSize = 15f;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        mScatterShape = shape;
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return mScatterShape;
    }

    /** Shape size in dp. */
    public float getScatterShapeSize() {
        return mShapeSize;
    }
}
