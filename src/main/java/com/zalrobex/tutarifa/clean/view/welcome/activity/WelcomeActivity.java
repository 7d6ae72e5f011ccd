/*
 * Hosts a four-page swipeable welcome flow in a ViewPager: three intro fragments followed by a
 * start fragment. It also acts as the Mosby MVP view for WelcomePresenter. Lifecycle events, page
 * selections, and Next, Skip and back presses go to the presenter, which calls back into the
 * WelcomeView methods here to move pages, toggle buttons and recolor the dots in layCircles.
 * Start-page UI requests are passed on only when the current page is a WelcomeStartFragment. A
 * flag decides whether an onboarding notification that reopens this activity is posted.
 */
package com.zalrobex.tutarifa.clean.view.welcome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.ViewPagerCustomDuration;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.utils.CrossfadePageTransformer;
import com.zalrobex.tutarifa.clean.view.welcome.WelcomeView;
import com.zalrobex.tutarifa.clean.view.welcome.fragment.WelcomeFragment1;
import com.zalrobex.tutarifa.clean.view.welcome.fragment.WelcomeFragment2;
import com.zalrobex.tutarifa.clean.view.welcome.fragment.WelcomeFragment3;
import com.zalrobex.tutarifa.clean.view.welcome.fragment.WelcomeStartFragment;
import com.zalrobex.tutarifa.clean.view.welcome.listener.WelcomeStartActionsListener;
import com.zalrobex.tutarifa.clean.view.welcome.presenter.WelcomePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.nineoldandroids.view.ViewHelper;

/**
 * Shows the tutorial to login and use weplan
 */

public class WelcomeActivity extends MvpActivity<WelcomeView, WelcomePresenter> implements WelcomeView, WelcomeStartActionsListener, DialogWarning.OnDialogWarningActions {

    /**
     * Intent extra key: set to true on the intent built in showNotificationReminder, and read by
     * isFromNotification, which defaults to false when the extra is absent.
     */
    private static final String FROM_NOTIFICATION = "from_notification";
    @BindView(R.id.welcome_view_pager)
    ViewPagerCustomDuration pager;
    @BindView(R.id.welcome_circles_layout)
    LinearLayout layCircles;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.btn_next)
    ImageButton btnNext;

    /**
     * Gates showNotificationReminder. It is set true in initViews and at the start of
     * onActivityResult, and cleared by onLoginClicked, onStartWeplanClicked and a RESULT_OK
     * result.
     */
    private boolean showNotificationReminder;
    /**
     * Mirrors the pager background so onPageScrolled calls setBackgroundColor only when the state
     * flips. It starts true, so no color is applied until the first switch to transparent.
     */
    private boolean isPagerOpaque = true;

    /**
     * Builds one dot whose max width is 12 dp converted to pixels, for example 12 * 2.0 = 24 px on
     * a density-2.0 screen. adjustViewBounds keeps the wrap_content image scaled within that
     * width.
     */
    private ImageView createNewCircle() {
        float d = getResources().getDisplayMetrics().density;

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
        int width = (int) (12 * d);
        imageView.setMaxWidth(width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);

        return imageView;
    }

    private void initPager() {

        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mPagerAdapter);
        pager.setScrollDurationFactor(2);
        // Passing true makes the pager draw page views from last to first.
        pager.setPageTransformer(true, new CrossfadePageTransformer());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the presenter reports the last page and the scroll offset is non-zero, the
                // background turns transparent; otherwise it returns to grey_semi. The
                // isPagerOpaque checks stop the same color being set again on every scroll
                // callback.
                if (presenter.isLastPage() && positionOffset > 0) {
                    if (isPagerOpaque) {
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        isPagerOpaque = false;
                    }
                } else {
                    if (!isPagerOpaque) {
                        pager.setBackgroundColor(ContextCompat.getColor(WelcomeActivity.this, R.color.grey_semi));
                        isPagerOpaque = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe or a setCurrentItem call, is reported to
                // the presenter with its index.
                presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private boolean isWelcomeStartFragment(Fragment fragment) {
        return fragment != null && fragment instanceof WelcomeStartFragment;
    }

    /**
     * position must index a dot already added by addCircleIndicator. The color resource is
     * resolved to a color filter, and alpha is set separately through ViewHelper.
     */
    private void setColorAndAlphaForCircleIndicator(@ColorRes int color, float alpha, int position) {
        ImageView img = (ImageView) layCircles.getChildAt(position);
        img.setColorFilter(ContextCompat.getColor(this, color));
        ViewHelper.setAlpha(img, alpha);
    }

    private void setWindowTranslucentBar() {
        Window window = getWindow();
        if (OSVersionUtils.isGreaterOrEqualThanKitkat()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Appends the dot at the end of layCircles, so dot indexes follow the order of calls.
     */
    @Override
    public void addCircleIndicator() {
        layCircles.addView(createNewCircle());
    }

    /**
     * overridePendingTransition must come right after finish to replace the default closing
     * animation with the fades.
     */
    @Override
    public void finishWelcome() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * On a FragmentStatePagerAdapter, instantiateItem returns the fragment already held for that
     * position, or creates one through getItem. The result is therefore the live fragment of the
     * current page.
     */
    public Fragment getCurrentFragment() {
        ScreenSlidePagerAdapter pagerAdapter = (ScreenSlidePagerAdapter) pager.getAdapter();
        return (Fragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
    }

    @Override
    public int getCurrentPageIndex() {
        return pager.getCurrentItem();
    }

    @Override
    public void goToLastPage() {
        // Index 3 is the WelcomeStartFragment, the last of the adapter's four pages, and the jump
        // is animated.
        pager.setCurrentItem(3, true);
    }

    @Override
    public void goToNextPage() {
        // No bound check is needed here: on the last page, ViewPager clamps the index to
        // getCount() - 1, so the page stays put.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }

    @Override
    public void hideNext() {
        btnNext.setVisibility(View.GONE);
    }

    @Override
    public void hideSkip() {
        btnSkip.setVisibility(View.GONE);
    }

    /**
     * ButterKnife.bind looks views up in the window, so the layout from setContentView must
     * already be set. The pager is built before the presenter paints indicators, and the reminder
     * starts enabled.
     */
    @Override
    public void initViews() {
        ButterKnife.bind(this);
        setWindowTranslucentBar();
        initPager();
        presenter.paintCircleIndicators();
        showNotificationReminder = true;
    }

    @Override
    public boolean isFromNotification() {
        return getIntent().getBooleanExtra(FROM_NOTIFICATION, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result re-enables the reminder, and RESULT_OK clears it and closes this activity.
        // requestCode is not checked, so every returning activity is handled the same way.
        showNotificationReminder = true;

        if (resultCode == RESULT_OK) {
            showNotificationReminder = false;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so pressing back does not close the activity by
        // itself; the outcome is left to the presenter.
        presenter.onBackPressed();
    }

    @OnClick(R.id.btn_next)
    public void onClickNext() {
        presenter.next();
    }

    @OnClick(R.id.btn_skip)
    public void onClickSkip() {
        presenter.skip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter field is used only after super.onCreate, which is where MvpActivity
        // obtains it through createPresenter, and after the layout has been inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        // The presenter is notified before the superclass teardown runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int id) {
        // Both dialog buttons only dismiss the dialog, and the id is ignored.
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public void onLoginClicked() {
        // Choosing login suppresses any later onboarding reminder from this activity.
        showNotificationReminder = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onRetryClicked() {
        presenter.retryCheckAccount();
    }

    @Override
    public void onStartWeplanClicked() {
        // Starting the app from the start page likewise suppresses the onboarding reminder.
        showNotificationReminder = false;
    }

    @Override
    public void onTermsClicked() {
    }

    @Override
    public void releaseViews() {
        // Detaches the anonymous page listener, which references this activity and its presenter,
        // so no further scroll or selection events reach them. The null check covers views that
        // were never bound.
        if (pager != null) {
            pager.clearOnPageChangeListeners();
        }
    }

    @Override
    public void setCircleIndicatorBlue(int position) {
        setColorAndAlphaForCircleIndicator(R.color.link_blue, 1f, position);
    }

    @Override
    public void setCircleIndicatorGrey(int position) {
        setColorAndAlphaForCircleIndicator(R.color.dark_grey_semi, 1f, position);
    }

    @Override
    public void setCircleIndicatorTransparent(int position) {
        // Uses half alpha, unlike the other three indicator states, which use full alpha.
        setColorAndAlphaForCircleIndicator(R.color.transparent, 0.5f, position);
    }

    @Override
    public void setCircleIndicatorWhite(int position) {
        setColorAndAlphaForCircleIndicator(R.color.white_30_opacity, 1f, position);
    }

    @Override
    public void showDefaultUI() {
        // The start-UI methods forward only when the current page is the WelcomeStartFragment; on
        // the intro pages the call is silently ignored.
        Fragment fragment = getCurrentFragment();
        if (isWelcomeStartFragment(fragment)) {
            ((WelcomeStartFragment) fragment).showDefaultUI();
        }
    }

    @Override
    public void showErrorUI() {
        Fragment fragment = getCurrentFragment();
        if (isWelcomeStartFragment(fragment)) {
            ((WelcomeStartFragment) fragment).showErrorUI();
        }
    }

    @Override
    public void showLoadingStartUI() {
        // The loading request maps to the fragment's showCheckingAccountUI.
        Fragment fragment = getCurrentFragment();
        if (isWelcomeStartFragment(fragment)) {
            ((WelcomeStartFragment) fragment).showCheckingAccountUI();
        }
    }

    @Override
    public void showLoginAsMainButtonUI() {
        Fragment fragment = getCurrentFragment();
        if (isWelcomeStartFragment(fragment)) {
            ((WelcomeStartFragment) fragment).showLoginAsMainButtonUI();
        }
    }

    @Override
    public void showNext() {
        btnNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotificationReminder() {
        // When enabled, posts a NotificationCenter notification titled with the app name whose tap
        // reopens this activity with FROM_NOTIFICATION set. The reopened instance's
        // isFromNotification then returns true.
        if (showNotificationReminder) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra(FROM_NOTIFICATION, true);

            NotificationCenter.with(this)
                    .title(getString(R.string.app_name))
                    .body(getString(R.string.notification_onboarding))
                    .silenceIt()
                    .launchActivityOnClick(intent)
                    .show();
        }
    }

    @Override
    public void showSkip() {
        btnSkip.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public WelcomePresenter createPresenter() {
        // The presenter is built with a TrackerManager created from this activity.
        return new WelcomePresenter(new TrackerManager(this));
    }

    /**
     * Serves a fixed set of four pages: positions 0 to 2 are the intro fragments and 3 is the
     * start fragment that goToLastPage targets. getItem builds a fresh instance on each call, and
     * its null default is not reached because getCount limits positions to 0 through 3.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:     return WelcomeFragment1.newInstance();
                case 1:     return WelcomeFragment2.newInstance();
                case 2:     return WelcomeFragment3.newInstance();
                case 3:     return WelcomeStartFragment.newInstance();
                default:    return null;
            }
        }
    }
}
