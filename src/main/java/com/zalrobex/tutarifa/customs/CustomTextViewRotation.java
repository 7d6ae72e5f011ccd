/*
 * Draws a text view's content rotated 45 degrees counterclockwise about its center, at a fixed
 * 11sp size. The canvas is saved before rotating and restored after drawing, so the rotation never
 * reaches later drawing.
 */
package com.zalrobex.tutarifa.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomTextViewRotation extends TextView { 

    // constructor
    public CustomTextViewRotation(Context context, AttributeSet attrs){
        super(context, attrs);
        
        init();
    }
    
    private void init() {
		
    	setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(-45,getWidth()/2, getHeight()/2 );
        super.onDraw(canvas); 
        canvas.restore();
    }
     
}
