/*
 * Shows a row of up to twelve dot views inflated from R.layout.period_indicator, with a given
 * number visible and one highlighted. showIndicators resets every dot to the light color and hides
 * those past the total. setActiveIndicator then paints the chosen dot dark and its neighbors
 * light, so it must follow showIndicators whenever the count changes.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrobex.tutarifa.R;

public class PeriodIndicator extends LinearLayout {

    private static final int MAX_INDICATORS = 12;

    public PeriodIndicator(Context context) {
        // Does not inflate the dots, so the setters find no children and do nothing.
        super(context);
    }

    public PeriodIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PeriodIndicator, 0, 0);
        // Attributes are read by index into R.styleable.PeriodIndicator; both fall back to 6 when
        // absent.
        int totalIndicators = typedArray.getInt(1, 6);
        int activeIndicator = typedArray.getInt(0, 6);
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.period_indicator, this, true);


        showIndicators(totalIndicators);
        setActiveIndicator(activeIndicator);
    }

    public void setActiveIndicator(int indicatorSelected) {
        // Indices are zero-based. getChildAt returns null outside the child range, so the first or
        // last dot simply has no neighbor on that side and an out-of-range index changes nothing.
        // Only the immediate neighbors are reset; a dot highlighted earlier further away keeps its
        // dark color.
        if (getChildAt(indicatorSelected) != null) {
            setBackGroundColor(getChildAt(indicatorSelected), getResources().getColor(R.color.dark_blue));
            if (getChildAt(indicatorSelected - 1) != null) {
                setBackGroundColor(getChildAt(indicatorSelected - 1), getResources().getColor(R.color.blue_shiny));
            }
            if (getChildAt(indicatorSelected + 1) != null) {
                setBackGroundColor(getChildAt(indicatorSelected + 1), getResources().getColor(R.color.blue_shiny));
            }
        }
    }

    private void setBackGroundColor(View view, int color) {
        // Each child must have a GradientDrawable background or the cast fails.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.setColor(color);
    }

    public void showIndicators(int totalIndicators) {
        for (int i = 0; i < MAX_INDICATORS; i++) {
            View view = getChildAt(i);
            if (view != null) {
                setBackGroundColor(view, getResources().getColor(R.color.blue_shiny));
                // With totalIndicators 4, dots 0 to 3 stay visible and 4 to 11 become GONE; every
                // dot is first reset to the light color, clearing any highlight.
                if (i > totalIndicators - 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
