/*
 * TextView fixed at 11sp whose onDraw tilts the drawn text 45 degrees counterclockwise around the
 * view centre, leaving its measured layout bounds unrotated.
 */
package com.zalrobex.tutarifa.classic.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * To change the rotation of the text
 */

public class CustomTextViewRotation extends TextView {

    public CustomTextViewRotation(Context con, AttributeSet attr) {
        super(con, attr);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // A negative angle turns counterclockwise; save and restore keep the rotation from leaking
        // into later drawing on the same canvas.
        canvas.rotate(-45, getWidth()/2, getHeight()/2);
        super.onDraw(canvas);
        canvas.restore();
    }
}
