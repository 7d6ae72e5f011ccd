/*
 * Second welcome page on BaseWelcomeFragment: it names welcome_fragment2 as its layout, has five
 * ImageView fields filled when the base class binds the view, and in loadImages, run from the base
 * onStart, sends each field its drawable through Picasso.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.widget.ImageView;

import butterknife.BindView;

import com.zalrobex.tutarifa.R;

public class WelcomeFragment2 extends BaseWelcomeFragment {

    /**
     * Each id must name an ImageView in welcome_fragment2, or binding throws.
     */
    @BindView(R.id.welcome_background2) ImageView imgBackground;
    @BindView(R.id.welcome_lens) ImageView imgLens;
    @BindView(R.id.welcome_coins) ImageView imgCoins;
    @BindView(R.id.welcome_calculator) ImageView imgCalculator;
    @BindView(R.id.welcome_main_ball2) ImageView imgMainBall;

    public static WelcomeFragment2 newInstance() {
        return new WelcomeFragment2();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.welcome_fragment2;
    }

    @Override
    protected void loadImages() {
        loadDrawableInImageView(imgBackground, R.drawable.welcome_background2);
        loadDrawableInImageView(imgLens, R.drawable.welcome_lens);
        loadDrawableInImageView(imgCoins, R.drawable.welcome_coins);
        loadDrawableInImageView(imgCalculator, R.drawable.welcome_calculator);
        loadDrawableInImageView(imgMainBall, R.drawable.welcome_main2);
    }
}
