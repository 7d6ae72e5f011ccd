/*
 * Wraps the single child inflated from R.layout.period_line and lets its height be set from an XML
 * attribute or by setLineHeight.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalrobex.tutarifa.R;

public class PeriodLine extends LinearLayout {

    public PeriodLine(Context context) {
        super(context);
        // This path sets neither orientation nor gravity and leaves the child at its layout
        // height.
        LayoutInflater.from(context).inflate(R.layout.period_line, this, true);
    }

    public PeriodLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PeriodLine, 0, 0);
        // Read by index into R.styleable.PeriodLine; an absent value gives 50 px.
        float lineHeight = typedArray.getDimensionPixelSize(1, 50);
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.period_line, this, true);

        setLineHeight(lineHeight);
    }

    /**
     * This requires the child inflated by either constructor. A layout is requested, so the new
     * height also applies to a line already on screen.
     */
    public void setLineHeight(float height) {
        // Truncated to whole pixels, so 49.9 becomes 49.
        getChildAt(0).getLayoutParams().height = (int) height;
        getChildAt(0).requestLayout();
    }
}
