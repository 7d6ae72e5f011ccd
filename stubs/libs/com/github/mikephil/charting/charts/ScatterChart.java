// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

/** Each entry drawn as its data set's shape. */
public class ScatterChart extends BarLineChartBase<ScatterData> {

    /** The shapes a scatter data set can draw. */
    public enum ScatterShape {
        SQUARE, CIRCLE, TRIANGLE, X, CHEVRON_UP
    }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ScatterDataSet set = mData.getDataSetByIndex(s);
            float half = dp(set.getScatterShapeSize()) / 2f;
            prepareValuePaint(set);
            int count = visibleCount(set.getEntryCount());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float y = yToPixel(e.getY());
                float h = isHighlighted(s, e) ? half * 1.5f : half;
                mRenderPaint.setColor(set.getColor(i));
                drawShape(canvas, set.getScatterShape(), x, y, h);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getY(), x, y - h);
                }
            }
        }
    }

    private void drawShape(Canvas canvas, ScatterShape shape, float x, float y, float h) {
        mRenderPaint.setStrokeWidth(dp(1.5f));
        Path path = new Path();
        switch (shape) {
            case CIRCLE:
                mRenderPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, h, mRenderPaint);
                break;
            case TRIANGLE:
                mRenderPaint.setStyle(Paint.Style.FILL);
                path.moveTo(x, y - h);
                path.lineTo(x + h, y + h);
                path.lineTo(x - h, y + h);
                path.close();
                canvas.drawPath(path, mRenderPaint);
                break;
            case X:
                mRenderPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(x - h, y - h, x + h, y + h, mRenderPaint);
                canvas.drawLine(x + h, y - h, x - h, y + h, mRenderPaint);
                break;
            case CHEVRON_UP:
                mRenderPaint.setStyle(Paint.Style.STROKE);
                path.moveTo(x - h, y + h / 2f);
                path.lineTo(x, y - h / 2f);
                path.lineTo(x + h, y + h / 2f);
                canvas.drawPath(path, mRenderPaint);
                break;
            case SQUARE:
            default:
                mRenderPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x - h, y - h, x + h, y + h, mRenderPaint);
                break;
        }
    }
}
