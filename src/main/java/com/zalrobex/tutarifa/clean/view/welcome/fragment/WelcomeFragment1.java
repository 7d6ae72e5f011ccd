/*
 * First welcome page, built on BaseWelcomeFragment: getFragmentLayout names its layout, the six
 * annotated ImageView fields are filled when the base class binds the view, and loadImages, called
 * from the base onStart, gives each field its drawable through Picasso.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.widget.ImageView;

import butterknife.BindView;

import com.zalrobex.tutarifa.R;

public class WelcomeFragment1 extends BaseWelcomeFragment {

    /**
     * Each id must belong to an ImageView in welcome_fragment1; a missing or differently typed
     * view makes binding throw.
     */
    @BindView(R.id.welcome_background1) ImageView imgBackground;
    @BindView(R.id.welcome_wifi) ImageView imgWifi;
    @BindView(R.id.welcome_sms) ImageView imgSms;
    @BindView(R.id.welcome_phone) ImageView imgPhone;
    @BindView(R.id.welcome_chat) ImageView imgChat;
    @BindView(R.id.welcome_main_ball1) ImageView imgMainBall;

    public static WelcomeFragment1 newInstance() {
        return new WelcomeFragment1();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.welcome_fragment1;
    }

    @Override
    protected void loadImages() {
        loadDrawableInImageView(imgBackground, R.drawable.welcome_background1);
        loadDrawableInImageView(imgWifi, R.drawable.welcome_wifi);
        loadDrawableInImageView(imgSms, R.drawable.welcome_sms);
        loadDrawableInImageView(imgPhone, R.drawable.welcome_phone);
        loadDrawableInImageView(imgChat, R.drawable.welcome_chat);
        loadDrawableInImageView(imgMainBall, R.drawable.welcome_main1);
    }
}
