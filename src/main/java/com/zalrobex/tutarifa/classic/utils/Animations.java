/*
 * Wraps Android transition calls. The activity helpers pass fixed enter and exit animation
 * resources to overridePendingTransition, which takes effect only when called just after
 * startActivity or finish, so callers must keep that order. The fragment helpers set custom
 * animations on a FragmentTransaction. ExpandCollapseAnimation grows or shrinks a view's height
 * over the animation's run.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.tutarifa.R;

public class Animations {

    /**
     * The first argument of overridePendingTransition animates the entering activity and the
     * second the exiting one; here the new screen uses push_down_in while the old one uses
     * push_down_out.
     */
    public static void activityTransitionDownInDownOut(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    public static void activityTransitionDownOutNoAlphaUpInNoAnimation(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
    }

    public static void activityTransitionInBlur(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.no_blur, R.anim.animation_semialpha);
    }

    public static void activityTransitionOutBlur(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.animation_semialpha, R.anim.blur);
    }

    public static void activityTransitionRightInNoAlphaRightNoAnimation(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.slide_in_right_no_alpha, R.anim.no_animation);
    }

    public static void activityTransitionRightInRightIn(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void activityTransitionRightInRightOut(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public static void activityTransitionRightOutNoAlphaLeftNoAnimation(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right_no_alpha);
    }

    public static void activityTransitionUpInNoAlphaDownNoAnimation(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.push_up_in_no_alpha, R.anim.no_animation);
    }


    public static void activityTransitionUpInUpOut(Activity prActivity)
    {
        prActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    public static void animationView(View prView, Animation prAnimation)
    {
        prView.setAnimation(prAnimation);
    }

    private static void fragmentTransitionLeftInRightOut(FragmentTransaction prFragmentTransaction)
    {
        prFragmentTransaction.setCustomAnimations(
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private static void fragmentTransitionRightInLeftOut(FragmentTransaction prFragmentTransaction)
    {
        prFragmentTransaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * true makes the incoming fragment slide in from the left and the outgoing one leave to the
     * right; false mirrors this. Call it before the transaction's add or replace, since
     * setCustomAnimations applies only to operations added after it.
     */
    public static void selectAnimationOrientation(boolean prDirectionIn, FragmentTransaction prFragmentTransaction)
    {
        if(prDirectionIn)
        {
            fragmentTransitionLeftInRightOut(prFragmentTransaction);

        }
        else
        {
            fragmentTransitionRightInLeftOut(prFragmentTransaction);

        }
    }

    /**
     * Animates a view's height between zero and a target height by changing the view's own
     * LayoutParams on every frame and requesting a new layout.
     */
    public static class ExpandCollapseAnimation extends Animation
    {
        private View mView;
        private int mEndHeight;
        private int mType;
        public final static int EXPAND = 0;
        public final static int COLLAPSE = 1;

        private ViewGroup.LayoutParams mLayoutParams;
        /**
         * Takes the view's current height as the target, so the view must already be laid out at
         * full size, or setHeight must supply the target.
         */
        public ExpandCollapseAnimation(View view, int duration, int type)
        {
            this.setDuration(duration);
            mView = view;
            mEndHeight = mView.getHeight();
            mLayoutParams = mView.getLayoutParams();
            mType = type;
            // EXPAND starts at height 0 so the view does not show at full size before the first
            // frame; COLLAPSE starts from wrap content. The view is made visible in both cases.
            if (mType == EXPAND) {
                mLayoutParams.height = 0;
            } else {
                mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            mView.setVisibility(View.VISIBLE);

        }

        /**
         * Example with mEndHeight 200: at time 0.25, EXPAND sets 50 and COLLAPSE sets 150. At time
         * 1, EXPAND switches to WRAP_CONTENT so later content changes can resize the view, and
         * COLLAPSE hides the view with GONE rather than leaving a zero-height slot.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.f) {
                if (mType == EXPAND) {
                    mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
                } else {
                    mLayoutParams.height = (int) (mEndHeight * (1 - interpolatedTime));
                }
                mView.requestLayout();
            } else {
                if (mType == EXPAND) {
                    mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mView.requestLayout();
                } else {
                    mView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns the view's current laid-out height, not mEndHeight.
         */
        public int getHeight() {
            return mView.getHeight();
        }

        /**
         * Replaces the target height taken in the constructor; set it before the animation starts
         * so every frame uses it.
         */
        public void setHeight(int paramInt) {
            mEndHeight = paramInt;
        }
    }
}
