/*
 * Screen showing one app's statistics day by day, with a presenter built from intent extras (an
 * optional period and app package) that holds the state. onCreate binds views, builds the custom
 * toolbar and pager adapter, and notifies the presenter; data loading then starts at once, or on
 * Lollipop and later only after the shared-element enter transition ends, while entry animations
 * run. The presenter calls back to set title, icon, day label, arrow visibility and pages. The
 * pager adapter asks it for the day count and each page's day, and page swipes and arrow taps are
 * sent back to it.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppDetailView;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsAppDetailFragment;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsAppDetailPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadAppInfoAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppMainInfo;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

public class StatisticsAppDetailActivity extends MvpActivity<StatisticsAppDetailView, StatisticsAppDetailPresenter> implements StatisticsAppDetailView, LoadAppInfoAsyncTask.AppInfoTaskListener {

    /**
     * Shared by all four entry animations; their start delays are offsets of it, so the parts
     * arrive one after another.
     */
    private static final int ANIMATIONS_DURATION = 300;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * imgApp and txtAppName live in the custom toolbar layout, so initializeToolbar looks them up
     * instead of annotation binding.
     */
    ImageView imgApp;
    TextView txtAppName;
    @BindView(R.id.imb_next_day)
    ImageButton imbNextDay;
    @BindView(R.id.imb_previous_day)
    ImageButton imbPreviousDay;
    @BindView(R.id.include_statistics_interval_pager)
    RelativeLayout layStatisticsIntervalPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_day)
    TextView txtDay;
    @BindView(R.id.vp_app_detail)
    ViewPager viewPager;
    /**
     * Created in onCreate but attached to the pager only when the presenter calls loadViewPager.
     */
    private LocalPageAdapter statisticsListPagerAdapter;
    /**
     * Kept so onDestroy can remove the same listener instance from the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public void drawDay(DateTime day) {
        Timber.d("drawDay %s", day);
        // The day label is made visible on the first draw; the date pattern comes from a string
        // resource rather than being fixed in code.
        txtDay.setVisibility(View.VISIBLE);
        String format = day.toString(getString(R.string.format_date_eeeedllllyyyy));
        txtDay.setText(format);
    }

    @OnClick(R.id.imb_next_day)
    public void goToNextDay() {
        presenter.goToNextDay();
    }

    @OnClick(R.id.imb_previous_day)
    public void goToPreviousDay() {
        presenter.goToPreviousDay();
    }

    @Override
    public void launchLoadAppInfoTask(String appPackage) {
        // The activity serves as both context and listener, so the task's result returns through
        // onLoadInfoCompleted, which forwards it to the presenter.
        new LoadAppInfoAsyncTask(this, this).execute(appPackage);
    }

    @Override
    public void loadAppIcon(Drawable appIcon) {
        imgApp.setImageDrawable(appIcon);
    }

    @Override
    public void loadViewPager() {
        viewPager.setAdapter(statisticsListPagerAdapter);
        // Swipes are reported to the presenter by page index; setCurrentPage also fires this
        // callback whenever it actually changes the page.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                presenter.onAppPageSelected(position);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_app_detail);
        // Binding must come before initializeViews, because initializeToolbar adds its view to the
        // bound toolbar field.
        ButterKnife.bind(this);
        initializeViews();
        // Views and adapter already exist when the presenter is notified, so any view calls it
        // makes here find them ready.
        presenter.onCreate();
        // On Lollipop and later, loadData waits for the shared-element transition to end; earlier
        // versions skip that transition and load at once.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            setupTransitionAnimation();
        } else {
            presenter.loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the page listener so the pager no longer calls into the presenter after
        // destruction.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onLoadInfoCompleted(AppMainInfo appMainInfo) {
        presenter.onLoadInfoCompleted(appMainInfo);
    }

    @Override
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void setNextDayButtonVisibility(int visibility) {
        imbNextDay.setVisibility(visibility);
    }

    @Override
    public void setPreviousDayButtonVisibility(int visibility) {
        imbPreviousDay.setVisibility(visibility);
    }

    @Override
    public void setTitle(String appName) {
        txtAppName.setText(appName);
    }

    private void animatePeriodNavigationBar() {
        // Starts the bar above its resting place by its own height plus the toolbar's, e.g. 48 +
        // 56 = 104 px up, so it slides down from above the toolbar.
        layStatisticsIntervalPager.setTranslationY(-(layStatisticsIntervalPager.getHeight() + toolbar.getHeight()));
        layStatisticsIntervalPager.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION + 100)
                .setInterpolator(INTERPOLATOR);
    }

    private void animateToolbar() {
        // Shifting up by its own height places the toolbar just off the top before it slides back
        // to 0.
        toolbar.setTranslationY(-toolbar.getHeight());
        toolbar.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);
    }

    private void animateToolbarTitle() {
        // The title starts one title-height up and begins moving only after the toolbar's 300 ms
        // slide has finished.
        txtAppName.setTranslationY(-txtAppName.getHeight());
        txtAppName.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);
    }

    private void animateViewPager() {
        // The pager starts a full width to the left and slides in horizontally, last of the four.
        viewPager.setTranslationX(-viewPager.getWidth());
        viewPager.animate()
                .translationX(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(ANIMATIONS_DURATION + 200)
                .setInterpolator(INTERPOLATOR);
    }

    @NonNull
    @Override
    public StatisticsAppDetailPresenter createPresenter() {
        // Extras may be null; both helpers then return null, so the presenter receives a null
        // period and a null package.
        Bundle extras = getIntent().getExtras();
        Interval intervalFromIntentParams = getPeriodFromIntentParams(extras);
        String appPackageFromIntentParams = getAppPackageFromIntentParams(extras);
        return new StatisticsAppDetailPresenter(new TrackerManager(this), intervalFromIntentParams, appPackageFromIntentParams);
    }

    private String getAppPackageFromIntentParams(Bundle extras) {
        // Yields null unless the package key is present.
        return extras != null && extras.containsKey(Extra.APP_PACKAGE) ?
                extras.getString(Extra.APP_PACKAGE) : null;
    }

    private Interval getPeriodFromIntentParams(Bundle extras) {
        Interval interval = null;
        // Both start and end keys are required, otherwise the period is null. Values are epoch
        // milliseconds, e.g. 0 and 86400000 give a one-day interval; Joda throws
        // IllegalArgumentException if end is before start.
        if (extras != null && extras.containsKey(Extra.PERIOD_START_MILLIS)
                && extras.containsKey(Extra.PERIOD_END_MILLIS)) {
            interval = new Interval(
                    extras.getLong(Extra.PERIOD_START_MILLIS),
                    extras.getLong(Extra.PERIOD_END_MILLIS));
        }
        return interval;
    }

    private void initializeToolbar() {
        // Inflated with no parent, then added as a child of the bound toolbar; the left image acts
        // as a back button.
        View toolbarView = getLayoutInflater().inflate(R.layout.toolbar_app, null);
        imgApp = toolbarView.findViewById(R.id.img_app);
        ImageView imgLeft = toolbarView.findViewById(R.id.img_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtAppName = toolbarView.findViewById(R.id.txt_app_name);
        toolbar.addView(toolbarView);
    }

    private void initializeViewPagerAdapter() {
        statisticsListPagerAdapter = new LocalPageAdapter(getSupportFragmentManager());
    }

    private void initializeViews() {
        initializeToolbar();
        initializeViewPagerAdapter();
    }

    @TargetApi(21)
    private void setupTransitionAnimation() {
        Transition sharedEnter = TransitionInflater.from(this)
                .inflateTransition(R.transition.changebounds_with_arcmotion);
        // The shared-element enter transition drives both the entry animations and the start of
        // data loading on this path.
        getWindow().setSharedElementEnterTransition(sharedEnter);
        sharedEnter.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself first, so a replay of this transition cannot call
                // loadData a second time.
                transition.removeListener(this);
                // On this path loadData is called only here; cancel, pause and resume do nothing.
                presenter.loadData();
            }

            @Override
            public void onTransitionStart(Transition transition) {
                // Resulting timeline: toolbar 0 to 300 ms, title 300 to 600 ms, period bar 400 to
                // 700 ms, pager 500 to 800 ms.
                animateToolbar();
                animateToolbarTitle();
                animatePeriodNavigationBar();
                animateViewPager();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                // Nothing to do
            }

            @Override
            public void onTransitionPause(Transition transition) {
                // Nothing to do
            }

            @Override
            public void onTransitionResume(Transition transition) {
                // Nothing to do
            }
        });
    }

    /**
     * Intent extra keys a caller must use; createPresenter reads back exactly these three.
     */
    public static final class Extra {

        public static final String PERIOD_START_MILLIS = "periodStart";
        public static final String PERIOD_END_MILLIS = "periodEnd";
        public static final String APP_PACKAGE = "appPackage";
    }

    /**
     * Pages are built on demand, and the count comes from the presenter, so the pager reflects
     * whatever day list the presenter holds when it asks.
     */
    private class LocalPageAdapter extends FragmentStatePagerAdapter {

        public LocalPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return presenter.getDaysCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Every page shows the same app package, for the day the presenter maps to that
            // position.
            return StatisticsAppDetailFragment.newInstance(presenter.getAppPackage(), presenter.getDayByPagerPosition(position));
        }
    }
}
