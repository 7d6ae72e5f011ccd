// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

/** Candles: a shadow line from low to high and a body from open to close. */
public class CandleDataSet extends DataSet<CandleEntry> {

    /** The colour that means "use the data set's colour". */
    private static final int COLOR_SKIP = 0x00112233;

    private int mShadowColor = COLOR_SKIP;
    private float mShadowWidth = 3f;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private int mIncreasingColor = COLOR_SKIP;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private int mDecreasingColor = COLOR_SKIP;
    private int mNeutralColor = COLOR_SKIP;
    private boolean mShowCandleBar = true;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float entryMinY(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float entryMaxY(CandleEntry e) {
        return e.getHigh();
    }

    private int orColor(int color) {
        return color == COLOR_SKIP ? getColor() : color;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public int getShadowColor() {
        return orColor(mShadowColor);
    }

    /** Width in dp. */
    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getIncreasingColor() {
        return orColor(mIncreasingColor);
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getDecreasingColor() {
        return orColor(mDecreasingColor);
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public int getNeutralColor() {
        return orColor(mNeutralColor);
    }

    public void setShowCandleBar(boolean showCandleBar) {
        mShowCandleBar = showCandleBar;
    }

    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }
}
