package com.zalrobex.tutarifa.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrobex.tutarifa.R;

/**
 * Way to use the Customized View Defined in XML or coded Dinamically
 * First, define the new namespace in the parent xml layout
 * 
 * xmlns:BallNameSpace="http://schemas.android.com/apk/res/com.zalrobex.tutarifa"
 * Then, attributes can be defined and re-defined in Custom View scope.
 */
public class PeriodIndicator extends LinearLayout {

	/**
	 * Only the first 12 children are managed, and the period_indicator layout must supply at least
	 * that many, each with a GradientDrawable background.
	 */
	private static final int MAX_INDICATORS = 12;
	
	
	public PeriodIndicator(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.period_indicator, this, true);
	}
	
	
	public PeriodIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attributtes = context.obtainStyledAttributes(attrs, R.styleable.PeriodIndicator, 0, 0);

		// Indices are zero-based: with the defaults, children 0 to 5 stay visible and child 6
		// receives the active colour.
		int indicatorsToShow = attributtes.getInt(0, 6);
		int activeIndicatorIndex = attributtes.getInt(1, 6);  
		
		attributtes.recycle();
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.period_indicator, this, true);

		showIndicators(indicatorsToShow);
		setActiveIndicator(activeIndicatorIndex);
		
	}

	public void showIndicators(int numberOfIndicators) {
		for (int i = 0; i < MAX_INDICATORS; i++) {
			// Every call resets all 12 children to the base colour, so the active marker has to be
			// applied again afterwards.
			setBackGroundColor(getChildAt(i), getResources().getColor(R.color.blue_shiny));
			
			// For 4, children 4 to 11 become GONE and children 0 to 3 are made VISIBLE again, so a
			// later call with a larger number shows them again.
			if (getChildAt(i) != null) {
				getChildAt(i).setVisibility(i > numberOfIndicators - 1 ? View.GONE : View.VISIBLE);
			} 
		}
	}
	
	public void setActiveIndicator(int activeIndicator) {
		
		// getChildAt returns null for an out-of-range index, so such an index changes nothing.
		if (getChildAt(activeIndicator) != null) {
			setBackGroundColor(getChildAt(activeIndicator), getResources().getColor(R.color.dark_blue));
			
			// Only the two neighbours are reset, so moving the active index by more than one step
			// leaves the old one dark unless showIndicators runs first.
			if (getChildAt(activeIndicator - 1) != null) {
				setBackGroundColor(getChildAt(activeIndicator - 1), getResources().getColor(R.color.blue_shiny));
			}
			
			if (getChildAt(activeIndicator + 1) != null) {
				setBackGroundColor(getChildAt(activeIndicator + 1), getResources().getColor(R.color.blue_shiny));
			}
		}
	}
	
	private void setBackGroundColor(View object, int colorResource) {
		// Recolour the gradient shape background of the control
		GradientDrawable backGroundShape = (GradientDrawable)object.getBackground();
		backGroundShape.setColor(colorResource);
	}


}
