// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart with an x axis and left/right y axes: maps entry x/y onto the content rect, draws grid lines,
 * axis lines, axis labels (through the axis's formatter) and limit lines, then the data sets.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private static final int LABEL_COUNT = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = false;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawBorders = false;
    private float[] mViewPortOffsets;

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint.setTextSize(dp(10f));
        mAxisLabelPaint.setColor(Color.BLACK);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Fixed offsets in px of the content rect from the view's edges (no room is then kept for labels). */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    // Mapping ----------------------------------------------------------------------------------

    protected void calcRange() {
        mXMin = mData.getXMin();
        mXMax = mData.getXMax();
        mYMin = mData.getYMin();
        mYMax = mData.getYMax();
        if (mXMax == mXMin) {
            mXMin -= 1f;
            mXMax += 1f;
        }
        if (mYMax == mYMin) {
            mYMin -= 1f;
            mYMax += 1f;
        }
        float yPad = (mYMax - mYMin) * 0.1f;
        mYMin -= yPad;
        mYMax += yPad;
    }

    protected float xToPixel(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mXMin) / (mXMax - mXMin) * c.width();
    }

    protected float yToPixel(float y) {
        RectF c = mViewPortHandler.getContentRect();
        float base = Math.max(mYMin, Math.min(0f, mYMax));
        float value = base + (y - base) * mPhaseY;
        return c.bottom - (value - mYMin) / (mYMax - mYMin) * c.height();
    }

    /** How many entries of a set of the given size are shown in the current x animation phase. */
    protected int visibleCount(int entryCount) {
        return (int) Math.ceil(entryCount * mPhaseX);
    }

    @Override
    protected void calculateContentRect(float legendHeight) {
        if (mViewPortOffsets != null) {
            mViewPortHandler.setContent(mViewPortOffsets[0], mViewPortOffsets[1],
                    getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3]);
            return;
        }
        super.calculateContentRect(legendHeight);
        RectF c = mViewPortHandler.getContentRect();
        float labelHeight = mAxisLabelPaint.getTextSize() + dp(4f);
        float labelWidth = dp(32f);
        c.left += showsLabels(mAxisLeft) ? labelWidth : dp(4f);
        c.right -= showsLabels(mAxisRight) ? labelWidth : dp(4f);
        c.bottom -= showsLabels(mXAxis) ? labelHeight : dp(4f);
        c.top += dp(8f);
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    // Drawing ----------------------------------------------------------------------------------

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        calcRange();
        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mRenderPaint);
        }
        drawYAxis(canvas, c, mAxisLeft, true);
        drawYAxis(canvas, c, mAxisRight, false);
        drawXAxis(canvas, c);
        drawLimitLines(canvas, c, true);
        canvas.save();
        canvas.clipRect(c.left - dp(8f), c.top - dp(8f), c.right + dp(8f), c.bottom + dp(8f));
        drawData(canvas, c);
        canvas.restore();
        drawLimitLines(canvas, c, false);
        if (mDrawBorders) {
            mGridPaint.setPathEffect(null);
            mGridPaint.setColor(Color.BLACK);
            mGridPaint.setStrokeWidth(dp(1f));
            canvas.drawRect(c, mGridPaint);
        }
    }

    protected abstract void drawData(Canvas canvas, RectF content);

    private void drawYAxis(Canvas canvas, RectF c, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mGridPaint.setStrokeWidth(dp(1f));
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = mYMin + (mYMax - mYMin) * i / (LABEL_COUNT - 1);
            float y = c.bottom - c.height() * i / (LABEL_COUNT - 1);
            if (axis.isDrawGridLinesEnabled()) {
                mGridPaint.setColor(Color.rgb(160, 160, 160));
                mGridPaint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(c.left, y, c.right, y, mGridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getValueFormatter().getFormattedValue(value, axis);
                mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(label, left ? c.left - dp(4f) : c.right + dp(4f),
                        y + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
            }
        }
        mGridPaint.setPathEffect(null);
        mGridPaint.setColor(Color.GRAY);
        if (axis.isDrawZeroLineEnabled() && mYMin < 0f && mYMax > 0f) {
            float y = yToPixel(0f);
            canvas.drawLine(c.left, y, c.right, y, mGridPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = left ? c.left : c.right;
            canvas.drawLine(x, c.top, x, c.bottom, mGridPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setStrokeWidth(dp(1f));
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = mXMin + (mXMax - mXMin) * i / (LABEL_COUNT - 1);
            float x = c.left + c.width() * i / (LABEL_COUNT - 1);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mGridPaint.setColor(Color.rgb(160, 160, 160));
                mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
                canvas.drawLine(x, c.top, x, c.bottom, mGridPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getValueFormatter().getFormattedValue(value, mXAxis);
                canvas.drawText(label, x, c.bottom + mAxisLabelPaint.getTextSize() + dp(2f), mAxisLabelPaint);
            }
        }
        mGridPaint.setPathEffect(null);
        if (mXAxis.isDrawAxisLineEnabled()) {
            mGridPaint.setColor(Color.GRAY);
            canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mGridPaint);
        }
    }

    /** The y axes' limit lines that are drawn before (behind) or after the data. */
    private void drawLimitLines(Canvas canvas, RectF c, boolean behindData) {
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
                continue;
            }
            for (LimitLine line : axis.getLimitLines()) {
                if (!line.isEnabled() || line.getLimit() < mYMin || line.getLimit() > mYMax) {
                    continue;
                }
                mGridPaint.setPathEffect(null);
                mGridPaint.setColor(line.getLineColor());
                mGridPaint.setStrokeWidth(dp(line.getLineWidth()));
                float y = yToPixel(line.getLimit());
                canvas.drawLine(c.left, y, c.right, y, mGridPaint);
            }
        }
    }

    /** Draws the entry's value above the point when the set draws values. */
    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, float value, float x, float y) {
        canvas.drawText(formatValue(set, value), x, y - dp(6f), mValuePaint);
    }

    // Touch ------------------------------------------------------------------------------------

    /** The entry nearest to the touch, within 24 dp. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        calcRange();
        Highlight closest = null;
        float best = dp(24f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = (float) Math.hypot(xToPixel(e.getX()) - x, yToPixel(e.getY()) - y);
                if (d <= best) {
                    best = d;
                    closest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return closest;
    }
}
