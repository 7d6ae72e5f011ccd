// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A pie (or a ring, with its hole) of the entries of its one data set, slice i in colour i, starting at
 * the rotation angle, with the centre text in the hole. A tap on a slice selects it.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private boolean mDrawEntryLabels = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(dp(12f));
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(dp(sizeDp));
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    /** Angle in degrees where the first slice starts (0 = three o'clock, clockwise). */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float shift = dp(set.getSelectionShift());
        float radius = Math.max(0f, Math.min(c.width(), c.height()) / 2f - shift);
        float cx = c.centerX();
        float cy = c.centerY();
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        prepareValuePaint(set);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total == 0f ? 0f : e.getY() / total * 360f * mPhaseY;
            if (sweep > 0f) {
                float space = Math.min(set.getSliceSpace(), sweep / 2f);
                RectF box = mCircleBox;
                if (isHighlighted(0, e)) {
                    box = new RectF(mCircleBox);
                    box.inset(-shift, -shift);
                }
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawArc(box, angle + space / 2f, sweep - space, true, mRenderPaint);

                double mid = Math.toRadians(angle + sweep / 2f);
                float labelR = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.7f;
                float lx = cx + (float) (labelR * Math.cos(mid));
                float ly = cy + (float) (labelR * Math.sin(mid));
                if (set.isDrawValuesEnabled()) {
                    float value = mUsePercentValues && total != 0f ? e.getY() / total * 100f : e.getY();
                    canvas.drawText(formatValue(set, value), lx, ly, mValuePaint);
                }
                if (mDrawEntryLabels && e.getLabel() != null) {
                    canvas.drawText(e.getLabel(), lx, ly + mValuePaint.getTextSize(), mValuePaint);
                }
            }
            angle += sweep;
        }

        float holeRadius = radius * mHoleRadiusPercent / 100f;
        if (mDrawHole) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mRenderPaint);
        }
        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            int width = (int) Math.max(1f, (mDrawHole ? holeRadius : radius) * 2f * 0.8f);
            @SuppressWarnings("deprecation") // StaticLayout.Builder needs API 23; the app starts at 21
            StaticLayout layout = new StaticLayout(mCenterText, mCenterTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void drawLegend(Canvas canvas, float centerY) {
        PieDataSet set = mData.getDataSet();
        float x = getPaddingLeft() + dp(mExtraOffsets[0]);
        for (int i = 0; i < set.getEntryCount(); i++) {
            x = drawLegendForm(canvas, x, centerY, set.getColor(i), dp(set.getFormSize()),
                    set.getEntryForIndex(i).getLabel());
        }
    }

    /** The slice under the touch (outside the hole), as a highlight whose x is the slice index. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCircleBox.centerX();
        float dy = y - mCircleBox.centerY();
        float distance = (float) Math.hypot(dx, dy);
        float radius = mCircleBox.width() / 2f;
        if (distance > radius || (mDrawHole && distance < radius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((touchAngle - mRotationAngle) % 360f + 360f) % 360f;
        PieDataSet set = mData.getDataSet();
        float total = mData.getYValueSum();
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount() && total != 0f; i++) {
            PieEntry e = set.getEntryForIndex(i);
            angle += e.getY() / total * 360f;
            if (fromStart < angle) {
                return new Highlight(i, e.getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int index = (int) highlight.getX();
        if (set == null || index < 0 || index >= set.getEntryCount()) {
            return null;
        }
        return set.getEntryForIndex(index);
    }
}
