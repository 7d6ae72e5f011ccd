package com.zalrobex.tutarifa.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalrobex.tutarifa.R;

/**
 * Way to use the Customized View Defined in XML or coded Dinamically
 * First, define the new namespace in the parent xml layout
 * 
 * xmlns:BallNameSpace="http://schemas.android.com/apk/res/com.zalrobex.tutarifa"
 * Then, attributes can be defined and re-defined in Custom View scope.
 */
public class PeriodLine extends LinearLayout {

	/**
	 * Inflates the line layout, so a later setLineHeight finds child 0.
	 */
	public PeriodLine(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.period_line, this, true);
	}

	public PeriodLine(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributtes = context.obtainStyledAttributes(attrs, R.styleable.PeriodLine, 0, 0);

		// The default is 50 raw pixels, not dp.
		float lineHeight = attributtes.getDimensionPixelSize(1, 50);
		
		attributtes.recycle();
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout becomes child 0, which is the view setLineHeight resizes.
		inflater.inflate(R.layout.period_line, this, true);

		setLineHeight(lineHeight);
		
	}

	/**
	 * The value is treated as pixels despite the name, and the int cast truncates fractions.
	 */
	public void setLineHeight(float dpiHeight) {
		getChildAt(0).getLayoutParams().height = (int)dpiHeight;
		getChildAt(0).requestLayout();
	}

}
