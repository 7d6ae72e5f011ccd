/*
 * Shows a three-page welcome carousel and sends the user on to sign-up. Three pagers follow one
 * page sequence. The user drives the parallax background pager, because touches on the screenshots
 * pager are forwarded to it. The indicator relays the background pager's scroll callbacks to a
 * listener that scrolls the screenshots and header-text pagers by a matching amount. Page views
 * and the go-button tap are tracked in Google Analytics, and the tap also in Mixpanel. A
 * successful result from sign-up is passed back to this activity's caller and closes it.
 */
package com.zalrobex.tutarifa.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.signup.SignUpMainActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Utils;
import com.matthieu.ViewPagerParallax;
import com.viewpagerindicator.CirclePageIndicator;

import timber.log.Timber;

public class WelcomeActivity extends BaseActivity {
    public static final String EXTRA_ACTIVITY_NAME = "activity_name";
    public static final String TAG_WELCOME_ACTIVITY = "WelcomeActivity";

    /**
     * Request code for the sign-up screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_FROM_OTHER_ACTIVITY = 1;

    private ViewPagerParallax backgroundParallaxPager;
    private ViewPager screenshotsPager;
    private ViewPager headerTextPager;
    private CirclePageIndicator indicator;

    private Button btnGo;

    /**
     * Used as the background pager's page count and as the offscreen limit of all three pagers;
     * each adapter also returns 3, so every page stays created while the pagers are kept in step.
     */
    private static final int MAX_PAGES = 3;
    private int position_initial = 0;

    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // onPageSelected reports pages as they become selected, so the first page is reported
        // here, as Presentacion_1.
        AnalyticUtils.trackPageInGoogleAnalytics("Presentacion_" + (position_initial + 1));

        backgroundParallaxPager = (ViewPagerParallax) findViewById(R.id.backgroundParallaxPager);
        backgroundParallaxPager.set_max_pages(MAX_PAGES);
        backgroundParallaxPager.setOffscreenPageLimit(MAX_PAGES);
        backgroundParallaxPager.setBackgroundAsset(R.drawable.bg_welcome_2);

        screenshotsPager = (ViewPager) findViewById(R.id.screenshotsPager);
        screenshotsPager.setOffscreenPageLimit(MAX_PAGES);
        headerTextPager = (ViewPager) findViewById(R.id.headerTextPager);
        headerTextPager.setOffscreenPageLimit(MAX_PAGES);
        // Touches on the screenshots pager are handed to the background pager and consumed by
        // returning true, so the screenshots pager does not page by itself and moves only through
        // scrollTo in the listener below; an IllegalArgumentException from the forwarded event is
        // logged and dropped.
        screenshotsPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    backgroundParallaxPager.onTouchEvent(event);
                }catch (IllegalArgumentException exception){
                    Timber.e("onTouch IllegalArgumentException", exception);
                }
                return true;
            }
        });

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);


        btnGo = (Button) findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickActionGo();
            }
        });
        Utils.upperCaseStrings(btnGo);


        WelcomeBackgroundAdapter adapterBackgroundPager = new WelcomeBackgroundAdapter(getSupportFragmentManager());
        WelcomeImagePhoneAdapter adapterScreenshotsPager = new WelcomeImagePhoneAdapter(getSupportFragmentManager());
        WelcomeHeaderTextAdapter adapterHeaderPager = new WelcomeHeaderTextAdapter(getSupportFragmentManager());

        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            private int currentPageAux = 0;
            @Override
            public void onPageSelected(int position) {
                // Invalidate the options menu so it adapts to the page being viewed
                ActivityCompat.invalidateOptionsMenu(WelcomeActivity.this);
                AnalyticUtils.trackPageInGoogleAnalytics("Presentacion_" + (position + 1));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The base scroll of each follower pager is the page index times its own width,
                // e.g. page 1 of a 540-pixel-wide pager starts at 540.
                int lastScrollScreenshots = position * screenshotsPager.getWidth();
                int lastScrollHeader = position * headerTextPager.getWidth();

                if (positionOffsetPixels != 0) {
                    // We want the last scroll position, and the new scroll position
                    lastScrollScreenshots += screenshotsPager.getWidth() * positionOffsetPixels / backgroundParallaxPager.getWidth();
                    lastScrollHeader += headerTextPager.getWidth() * positionOffsetPixels / backgroundParallaxPager.getWidth();

                    // Do the scrolling
                    screenshotsPager.scrollTo(lastScrollScreenshots, 0);
                    headerTextPager.scrollTo(lastScrollHeader, 0);
                }else if (positionOffsetPixels == 0 && positionOffset == 0){
                    // At rest on a page, the followers are set to the exact page start, clearing
                    // any remainder left by the truncating division above.
                    screenshotsPager.scrollTo(lastScrollScreenshots, 0);
                    headerTextPager.scrollTo(lastScrollHeader, 0);
                    if (currentPageAux != position){
                        currentPageAux = position;
                    }
                }
            }
        };

        backgroundParallaxPager.setAdapter(adapterBackgroundPager);
        screenshotsPager.setAdapter(adapterScreenshotsPager);
        headerTextPager.setAdapter(adapterHeaderPager);

        // The indicator passes the background pager's page callbacks to this listener, so the
        // followers track the background pager, the only one the user drives.
        indicator.setOnPageChangeListener(pageChangeListener);
        indicator.setViewPager(backgroundParallaxPager);

        // All three pagers start on page 0 so the followers' scroll positions line up with the
        // background from the start.
        backgroundParallaxPager.setCurrentItem(0);
        screenshotsPager.setCurrentItem(0);
        headerTextPager.setCurrentItem(0);


        Animation animBlur2 = AnimationUtils.loadAnimation(this, R.anim.view_blur_b);
        Animations.animationView(indicator, animBlur2);
        Animations.animationView(btnGo, animBlur2);
    }

    /**
     * Records the go-button tap as a Google Analytics event and as a Mixpanel GO event built with
     * addImei.
     */
    private void trackEvents() {
        /** GA */
        AnalyticUtils.trackEventInGoogleAnalytics( "Presentacion", "Click", "Boton_Entrar");

        /** MixPanel */
        MixpanelTrack mixpanelDefaultBurnEvent = new MixpanelTrack.Builder()
                .event(MixpanelTrack.Events.GO)
                .addImei()
                .build();
        AnalyticUtils.trackEventInMixpanel(mixpanelDefaultBurnEvent);
    }

    /**
     * Tracks the tap, then opens sign-up for a result, passing this activity's tag under
     * EXTRA_ACTIVITY_NAME, and applies the transition animation after the launch.
     */
    private void onClickActionGo() {
        trackEvents();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACTIVITY_NAME, TAG_WELCOME_ACTIVITY);
        openActivityForResult(SignUpMainActivity.class, bundle, REQUEST_FROM_OTHER_ACTIVITY);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the sign-up request closes this screen, and it reports RESULT_OK to
        // this activity's own caller; any other result leaves the carousel open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FROM_OTHER_ACTIVITY) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back is tracked as a separate Google Analytics event before the activity
        // finishes.
        super.onBackPressed();
        AnalyticUtils.trackEventInGoogleAnalytics("Presentacion", "Click", "Salir_sin_entrar");
        finish();
    }
}
