// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;

/** Each entry drawn as a bubble whose area follows its size (largest bubble of all sets = full size). */
public class BubbleChart extends BarLineChartBase<BubbleData> {

    public BubbleChart(Context context) {
        super(context);
    }

    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        float maxSize = 0f;
        for (BubbleDataSet set : mData.getDataSets()) {
            maxSize = Math.max(maxSize, set.getMaxSize());
        }
        float maxRadius = Math.min(c.width(), c.height()) / 10f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BubbleDataSet set = mData.getDataSetByIndex(s);
            prepareValuePaint(set);
            int count = visibleCount(set.getEntryCount());
            for (int i = 0; i < count; i++) {
                BubbleEntry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float y = yToPixel(e.getY());
                float radius = maxSize <= 0f ? 0f
                        : (float) Math.sqrt(Math.max(0f, e.getSize()) / maxSize) * maxRadius * mPhaseY;
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(i));
                if (!isHighlighted(s, e)) {
                    mRenderPaint.setAlpha(200);
                }
                canvas.drawCircle(x, y, radius, mRenderPaint);
                Drawable icon = e.getIcon();
                if (icon != null) {
                    int half = (int) dp(8f);
                    icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
                    icon.draw(canvas);
                }
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getSize(), x, y + mValuePaint.getTextSize() / 2f + dp(6f));
                }
            }
        }
    }
}
