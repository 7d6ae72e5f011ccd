/*
 * A ScrollView that can ask its parent to stop intercepting touches, keeping a gesture to itself
 * while the flag is on. setIsIntercepting switches the flag and tells the parent at once.
 * onInterceptTouchEvent repeats the request on each event and records where a gesture started.
 * onTouchEvent drops the flag once the user drags down while already at the top, handing the
 * gesture back to the parent.
 */
package com.zalrobex.tutarifa.classic.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InterceptingScrollView extends ScrollView {

    /**
     * While true, the parent is asked not to intercept touch events.
     */
    private boolean mIsIntercepting = false;
    private float mCurrX = 0;
    private float mCurrY = 0;

    public InterceptingScrollView(Context context) {
        super(context);
    }

    public InterceptingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // Reasserted on each event, since a parent clears the disallow request when a new gesture
        // begins.
        getParent().requestDisallowInterceptTouchEvent(mIsIntercepting);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mCurrX = ev.getX();
            mCurrY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A downward drag larger than its sideways drift, such as 30 px down and 10 px across,
            // with the view scrolled to the top, releases the parent so it can take over the pull.
            if (((ev.getY() - mCurrY) > Math.abs(ev.getX() - mCurrX))
                    && (getScrollY() <= 0.0f)) {
                // release the interceptor if needed
                if (mIsIntercepting) {
                    mIsIntercepting = false;
                    getParent().requestDisallowInterceptTouchEvent(mIsIntercepting);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setIsIntercepting(boolean isIntercepting) {
        mIsIntercepting = isIntercepting;
        // Requires the view to be attached, since getParent() is null before that.
        getParent().requestDisallowInterceptTouchEvent(mIsIntercepting);
    }
}
