/*
 * Slides list items up from below the screen when a position higher than any seen before is shown.
 * It tracks the highest animated position, so items scrolled back into view are not animated
 * again.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter.item_animator;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zalrobex.tutarifa.clean.view.utils.DimenUtils;

public class BottomToTopItemAnimation implements AdapterItemAnimation{

    private static final int DEFAULT_ANIMATION_DURATION = 700;

    private final int duration;

    /**
     * Starts at -1 so that position 0 animates; it only ever grows.
     */
    private int lastAnimatedPosition = -1;

    public BottomToTopItemAnimation(){
        this(DEFAULT_ANIMATION_DURATION);
    }

    public BottomToTopItemAnimation(int duration){
        this.duration = duration;
    }

    @Override
    public void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            doTranslationAnimation(view);
        }
    }

    private void doTranslationAnimation(View view) {
        //Rewind the animation
        view.setTranslationY(DimenUtils.getScreenHeight(view.getContext()));
        view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(duration)
                .start();
    }
}
