// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

/**
 * Each entry drawn as a candle: a shadow line from low to high and a body from open to close, in the
 * increasing (close above open), decreasing or neutral colour and style.
 */
public class CandleStickChart extends BarLineChartBase<CandleData> {

    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void calcRange() {
        super.calcRange();
        // half an x unit of room on both sides for the first and last body
        mXMin -= 0.5f;
        mXMax += 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        float halfBody = Math.max(dp(1f), (xToPixel(1f) - xToPixel(0f)) * 0.4f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            CandleDataSet set = mData.getDataSetByIndex(s);
            prepareValuePaint(set);
            int count = visibleCount(set.getEntryCount());
            for (int i = 0; i < count; i++) {
                CandleEntry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float high = yToPixel(e.getHigh());
                float low = yToPixel(e.getLow());
                float open = yToPixel(e.getOpen());
                float close = yToPixel(e.getClose());

                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(dp(set.getShadowWidth()));
                mRenderPaint.setColor(set.getShadowColor());
                canvas.drawLine(x, high, x, low, mRenderPaint);

                int color;
                Paint.Style style;
                if (e.getClose() > e.getOpen()) {
                    color = set.getIncreasingColor();
                    style = set.getIncreasingPaintStyle();
                } else if (e.getClose() < e.getOpen()) {
                    color = set.getDecreasingColor();
                    style = set.getDecreasingPaintStyle();
                } else {
                    color = set.getNeutralColor();
                    style = Paint.Style.STROKE;
                }
                mRenderPaint.setColor(color);
                if (set.getShowCandleBar()) {
                    mRenderPaint.setStyle(style);
                    canvas.drawRect(x - halfBody, Math.min(open, close), x + halfBody, Math.max(open, close),
                            mRenderPaint);
                } else {
                    canvas.drawLine(x - halfBody, open, x, open, mRenderPaint);
                    canvas.drawLine(x, close, x + halfBody, close, mRenderPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getHigh(), x, high);
                }
            }
        }
    }
}
