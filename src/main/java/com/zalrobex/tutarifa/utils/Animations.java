/*
 * Applies enter/exit animation resource pairs to activity and fragment transitions, and provides
 * ExpandCollapseAnimation, which animates a view's layout height between zero and a target height.
 * overridePendingTransition takes effect when called right after starting or finishing an
 * activity, and setCustomAnimations applies to the operations added to the transaction after it.
 */
package com.zalrobex.tutarifa.utils;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zalrobex.tutarifa.R;

public class Animations {

    public static void activityTransitionRightInRightIn (Activity activity){
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public static void activityTransitionRightInRightOut (Activity activity){
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public static void activityTransitionDownInDownOut (Activity activity){
        activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    public static void activityTransitionUpInUpOut (Activity activity){
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    public static void activityTransitionUpInNoAlphaDownNoAnimation (Activity activity){
        activity.overridePendingTransition(R.anim.push_up_in_no_alpha, R.anim.no_animation);
    }

    public static void activityTransitionRightInNoAlphaRightNoAnimation (Activity activity){
        activity.overridePendingTransition(R.anim.slide_in_right_no_alpha, R.anim.no_animation);
    }

    public static void activityTransitionRightOutNoAlphaLeftNoAnimation (Activity activity){
        activity.overridePendingTransition(R.anim.no_animation,R.anim.slide_out_right_no_alpha);
    }

    public static void activityTransitionInBlur (Activity activity){
        activity.overridePendingTransition(R.anim.no_blur,R.anim.animation_semialpha);
    }

    public static void activityTransitionOutBlur (Activity activity){
        activity.overridePendingTransition(R.anim.animation_semialpha,R.anim.blur);
    }

    public static void animationView (View view, Animation animation){
        view.setAnimation(animation);
    }


    /**
     * True slides the new fragment in from the left and the old one out to the right; false is the
     * mirror image.
     */
    public static void selectAnimationOrientation (boolean left, FragmentTransaction ft) {
        if (left) fragmentTransitionLeftInRightOut(ft);
        else fragmentTransitionRightInLeftOut(ft);
    }

    public static void fragmentTransitionRightInLeftOut (FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void fragmentTransitionLeftInRightOut (FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
    }




    /**
     * Grows a view's layout height from 0 (EXPAND) or shrinks it to 0 (COLLAPSE) over the given
     * duration.
     */
    public static class ExpandCollapseAnimation extends Animation {

        public static final int EXPAND = 0;
        public static final int COLLAPSE = 1;

        private View mView;
        /**
         * Target height for expanding, or starting height for collapsing; it is taken from the
         * view at construction, which is 0 for a view not yet laid out, so setHeight can supply it
         * instead.
         */
        private int mEndHeight;
        private ViewGroup.LayoutParams mLayoutParams;
        private int mType;

        public ExpandCollapseAnimation(View view, int duration, int type) {
            super();
            setDuration(duration);
            mView = view;

            // Read before the layout params are changed, so this is the view's current laid-out
            // height.
            mEndHeight = mView.getHeight();
            mLayoutParams = view.getLayoutParams();
            mType = type;

            if(mType == EXPAND){
                // Expanding starts from 0 height, and the view is made visible right after so the
                // growth can be seen.
                mLayoutParams.height = 0;
            }else{
                mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            view.setVisibility(View.VISIBLE);

        }

        /**
         * Returns the view's current height, not the target stored by setHeight.
         */
        public int getHeight(){
            return mView.getHeight();

        }

        public void setHeight(int height){
            mEndHeight = height;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Before the end, the height follows the interpolated time: with an end height of 200
            // at time 0.25, expanding gives 50 and collapsing 150, and requestLayout applies the
            // new params.
            if(interpolatedTime < 1.0f){

                if(mType == EXPAND){
                    mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
                }else{
                    mLayoutParams.height =(int)(mEndHeight*(1 - interpolatedTime));
                }

                mView.requestLayout();

            } else {
                // At the end, an expanded view switches to WRAP_CONTENT so it can follow later
                // content changes, while a collapsed view is hidden with GONE.
                if(mType == EXPAND){
                    mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mView.requestLayout();

                }else{
                    mView.setVisibility(View.GONE);
                }
            }
        }

    }
}
