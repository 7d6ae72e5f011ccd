/*
 * Third welcome page on BaseWelcomeFragment: it names welcome_fragment3 as its layout, has five
 * ImageView fields filled when the base class binds the view, and in loadImages, run from the base
 * onStart, sends each field its drawable through Picasso.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.widget.ImageView;

import butterknife.BindView;

import com.zalrobex.tutarifa.R;

public class WelcomeFragment3 extends BaseWelcomeFragment {

    /**
     * Each id must name an ImageView in welcome_fragment3, or binding throws.
     */
    @BindView(R.id.welcome_background3) ImageView imgBackground;
    @BindView(R.id.welcome_speaker) ImageView imgSpeaker;
    @BindView(R.id.welcome_calendar) ImageView imgCalendar;
    @BindView(R.id.welcome_clock) ImageView imgClock;
    @BindView(R.id.welcome_main_ball3) ImageView imgMainBall;

    public static WelcomeFragment3 newInstance() {
        return new WelcomeFragment3();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.welcome_fragment3;
    }

    @Override
    protected void loadImages() {
        loadDrawableInImageView(imgBackground, R.drawable.welcome_background3);
        loadDrawableInImageView(imgSpeaker, R.drawable.welcome_speaker);
        loadDrawableInImageView(imgCalendar, R.drawable.welcome_calendar);
        loadDrawableInImageView(imgClock, R.drawable.welcome_clock);
        loadDrawableInImageView(imgMainBall, R.drawable.welcome_main3);
    }
}
