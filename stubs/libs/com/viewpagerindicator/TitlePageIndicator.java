// Stand-in for ViewPagerIndicator (com.viewpagerindicator): no registry here serves it as a jar/aar (Maven Central has only an apklib); only what this project calls.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the pager's page titles: the current one in the middle (bold, underlined), the previous and next ones at the
 * sides. Tapping a side title selects that page. The indicator is the pager's page listener and forwards every page
 * change to the listener given with setOnPageChangeListener.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        padding = 10 * density;
        textPaint.setTextSize(15 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        selectedPaint.set(textPaint);
        selectedPaint.setColor(Color.DKGRAY);
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedPaint.setStrokeWidth(2 * density);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = selectedPaint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * padding);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        float width = getWidth();
        float baseline = (getHeight() - selectedPaint.ascent() - selectedPaint.descent()) / 2;
        String current = title(adapter, currentPage);
        float half = selectedPaint.measureText(current) / 2;
        // The side titles keep clear of the current one: moved outwards and clipped at its padding.
        float left = width / 2 - half - padding;
        float right = width / 2 + half + padding;
        if (currentPage > 0) {
            String previous = title(adapter, currentPage - 1);
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            canvas.drawText(previous, Math.min(width / 6, left - textPaint.measureText(previous) / 2), baseline, textPaint);
            canvas.restore();
        }
        if (currentPage < adapter.getCount() - 1) {
            String next = title(adapter, currentPage + 1);
            canvas.save();
            canvas.clipRect(right, 0, width, getHeight());
            canvas.drawText(next, Math.max(width * 5 / 6, right + textPaint.measureText(next) / 2), baseline, textPaint);
            canvas.restore();
        }
        canvas.drawText(current, width / 2, baseline, selectedPaint);
        float line = getHeight() - selectedPaint.getStrokeWidth();
        canvas.drawLine(width / 2 - half, line, width / 2 + half, line, selectedPaint);
    }

    private static String title(PagerAdapter adapter, int position) {
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title.toString();
    }

    /** A tap on the left third selects the previous page, on the right third the next one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            if (x < getWidth() / 3f && currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else if (x > getWidth() * 2 / 3f && currentPage < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
