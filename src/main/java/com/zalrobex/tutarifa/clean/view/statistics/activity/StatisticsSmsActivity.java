/*
 * Shows SMS statistics for a billing period: a ball summary, three totals (SMS count, distinct
 * destinations, total cost), a period navigator and a pager with one list fragment per period.
 * onCreate binds the views, calls presenter.onCreate, reads the optional intent extras and then
 * installs the navigator callback. When the navigator reports its periods, the pager adapter is
 * built, the presenter is told, and goToPeriod selects the initial period and asks the presenter
 * to load it. Navigator steps and pager swipes are both reported to the presenter, while the
 * StatisticsSmsView methods are entry points for presenter calls. On back, the index of the period
 * being shown is returned as the activity result.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter.BillingPeriodNavigatorPresenter;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsSmsView;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsSmsListFragment;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsSmsPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalSmsConsumption;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import java.util.List;

public class StatisticsSmsActivity
        extends MvpActivity<StatisticsSmsView, StatisticsSmsPresenter>
        implements StatisticsSmsView {

    /**
     * Shared by all three slide-in animations; ANIMATIONS_DURATION is in milliseconds.
     */
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private static final int ANIMATIONS_DURATION = 300;

    /**
     * Stays 0 when the intent has no such extra; if the key exists but holds a non-int value,
     * getInt falls back to -1.
     */
    private int initialPeriodIndex = 0;
    /**
     * Null until periodsLoaded builds it, so loadViewPager must only run after that callback.
     */
    private LocalPageAdapter statisticsListPagerAdapter;
    /**
     * Both transition fields are set only on Lollipop and later, and onDestroy reads them under
     * the same version check.
     */
    private Transition transition;
    private Transition.TransitionListener transitionListener;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lay_header)
    View layHeader;
    @BindView(R.id.ball_sms)
    Ball ballSms;
    @BindView(R.id.lay_total_values)
    View layTotalValues;
    @BindView(R.id.pb_loading_sms)
    ProgressBar pbLoadingMobileSms;
    @BindView(R.id.pb_loading_destinations)
    ProgressBar pbLoadingDestinations;
    @BindView(R.id.pb_loading_total_cost)
    ProgressBar pbLoadingTotalCost;
    @BindView(R.id.txt_sms_value)
    TextView txtSmsValue;
    @BindView(R.id.txt_different_destinations_value)
    TextView txtDestinationsValue;
    @BindView(R.id.txt_total_cost_value)
    TextView txtTotalCostValue;
    @BindView(R.id.billing_period_navigator)
    BillingPeriodNavigator billingPeriodNavigator;
    @BindView(R.id.vp_statistics_sms)
    ViewPager viewPager;

    @NonNull
    @Override
    public StatisticsSmsPresenter createPresenter() {
        return new StatisticsSmsPresenter(new TrackerManager(this));
    }

    /**
     * Each call adds one more page-change listener; onDestroy clears all of them.
     */
    @Override
    public void loadViewPager() {
        this.viewPager.setAdapter(this.statisticsListPagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page position is used as a period index, because the adapter builds one page
                // per navigator period in the same order.
                presenter.onAppPageSelected(position);
            }
        });
    }

    /**
     * Replaces every ball text, including the center and bottom texts that setDataFromIntentParams
     * may have set from the intent.
     */
    @Override
    public void drawBall(ConsumptionData consumptionData) {
        this.ballSms.setBallType(consumptionData.getBallType());
        this.ballSms.setCenterText(consumptionData.getBallCenterText());
        this.ballSms.setBottomText(consumptionData.getBallBottomText());
        this.ballSms.setLeftText(consumptionData.getBallLeftText());
        this.ballSms.setLeftBottomText(consumptionData.getBallLeftBottomText());
        this.ballSms.setRightText(consumptionData.getBallRightText());
        this.ballSms.setRightBottomText(consumptionData.getBallRightBottomText());
    }

    /**
     * Swaps the three values for their spinners.
     */
    @Override
    public void showLoadingTotals() {
        this.pbLoadingMobileSms.setVisibility(View.VISIBLE);
        this.pbLoadingDestinations.setVisibility(View.VISIBLE);
        this.pbLoadingTotalCost.setVisibility(View.VISIBLE);
        this.txtSmsValue.setVisibility(View.GONE);
        this.txtDestinationsValue.setVisibility(View.GONE);
        this.txtTotalCostValue.setVisibility(View.GONE);
    }

    /**
     * Hides only the spinners; the values stay gone until showTotals makes them visible.
     */
    @Override
    public void hideLoadingTotals() {
        this.pbLoadingMobileSms.setVisibility(View.GONE);
        this.pbLoadingDestinations.setVisibility(View.GONE);
        this.pbLoadingTotalCost.setVisibility(View.GONE);
    }

    @Override
    public void showTotals(TotalSmsConsumption totalSmsConsumption) {
        this.txtSmsValue.setVisibility(View.VISIBLE);
        this.txtDestinationsValue.setVisibility(View.VISIBLE);
        this.txtTotalCostValue.setVisibility(View.VISIBLE);

        this.txtSmsValue.setText(totalSmsConsumption.getSmsCountFormatted());
        this.txtDestinationsValue.setText(totalSmsConsumption.getDestinationsCountFormatted());
        this.txtTotalCostValue.setText(totalSmsConsumption.getTotalCostFormatted());
    }

    /**
     * Moves the navigator, then reads back its current period rather than using periodIndex
     * directly, so the data loaded matches the period the navigator shows.
     */
    @Override
    public void goToPeriod(int periodIndex) {
        billingPeriodNavigator.goToPeriod(periodIndex);
        this.presenter.loadDataByPeriod(billingPeriodNavigator.getCurrent());
    }

    @Override
    public void setCurrentPage(int periodIndex) {
        this.viewPager.setCurrentItem(periodIndex);
    }

    /**
     * Writes the current index into the launching intent itself, so the result also carries that
     * intent's other extras, such as the ball texts.
     */
    @Override
    public void onBackPressed() {
        int currentPeriodIndex = billingPeriodNavigator.getCurrentPeriodIndex();
        Intent intent = getIntent();
        intent.putExtra(Extra.INITIAL_PERIOD_INDEX, currentPeriodIndex);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Order matters: views must be bound before setDataFromIntentParams writes to ballSms, and
     * initialPeriodIndex must be read before the navigator callback can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_sms);
        ButterKnife.bind(this);

        this.presenter.onCreate();
        this.setDataFromIntentParams();
        this.initializeViews();

        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            setupTransitionAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.clearOnPageChangeListeners();

        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            // Covers a transition that never reached onTransitionEnd, where the listener would
            // otherwise still be attached.
            transition.removeListener(transitionListener);
        }
    }

    private void initializeViews() {
        initializeToolbar();

        // Navigator events feed the presenter first and then sync the pager, keeping page index
        // and period index equal.
        this.billingPeriodNavigator.setListener(new BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback() {
            @Override
            public void periodsLoaded(List<BillingPeriod> periods) {
                // Built only here because the adapter's page count and pages come from the
                // navigator's periods, which exist only after this callback.
                initializeViewPagerAdapter();
                presenter.onLoadPeriodsComplete(initialPeriodIndex);
                goToPeriod(initialPeriodIndex);
            }

            @Override
            public void previousPeriodLoaded(BillingPeriod period) {
                // The presenter is told first, then the pager is moved to the navigator's new
                // index; the same order applies to the next-period case.
                presenter.goToPreviousPeriod(period);
                setCurrentPage(billingPeriodNavigator.getCurrentPeriodIndex());
            }

            @Override
            public void nextPeriodLoaded(BillingPeriod period) {
                presenter.goToNextPeriod(period);
                setCurrentPage(billingPeriodNavigator.getCurrentPeriodIndex());
            }
        });
    }

    /**
     * Builds a custom toolbar: a close icon on the left that acts like back, a hidden center icon
     * that still takes its space (INVISIBLE), no right icon (GONE), and the screen title.
     */
    private void initializeToolbar() {
        View customLayout = getLayoutInflater().inflate(R.layout.actionbar_custom, null);

        ImageView imbLeft = customLayout.findViewById(R.id.img_left);
        imbLeft.setImageResource(R.drawable.ico_header_close);
        imbLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView imbCenter = customLayout.findViewById(R.id.img_center);
        imbCenter.setVisibility(View.INVISIBLE);

        ImageView imbRight = customLayout.findViewById(R.id.img_right);
        imbRight.setVisibility(View.GONE);

        TextView txtTitle = customLayout.findViewById(R.id.txt_title);

        toolbar.addView(customLayout);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.statistics_sms));
    }

    /**
     * Each extra is optional; a missing bundle or key leaves the default period index and the
     * ball's existing texts.
     */
    private void setDataFromIntentParams() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Extra.INITIAL_PERIOD_INDEX)) {
                initialPeriodIndex = bundle.getInt(Extra.INITIAL_PERIOD_INDEX, -1);
            }

            if (bundle.containsKey(Extra.BALL_CENTER_TEXT)) {
                this.ballSms.setCenterText(bundle.getString(Extra.BALL_CENTER_TEXT));
            }

            if (bundle.containsKey(Extra.BALL_BOTTOM_TEXT)) {
                this.ballSms.setBottomText(bundle.getString(Extra.BALL_BOTTOM_TEXT));
            }
        }
    }

    private void initializeViewPagerAdapter() {
        statisticsListPagerAdapter = new LocalPageAdapter(getSupportFragmentManager());
    }

    /**
     * On the shared-element enter transition, starts the header and navigator animations when it
     * begins; the listener removes itself when it ends.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitionAnimation() {
        transition = getWindow().getSharedElementEnterTransition();
        transitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                animateTotalsHeader();
                animatePeriodNavigationBar();
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        };
        transition.addListener(transitionListener);
    }

    /**
     * Each view starts shifted up by its own height and slides to 0 over 300 ms; the totals start
     * 100 ms after the header and the navigator 200 ms after it, so they run 0–300, 100–400 and
     * 200–500 ms.
     */
    private void animateTotalsHeader() {
        /* Initial states */
        layHeader.setTranslationY(-layHeader.getHeight());
        layTotalValues.setTranslationY(-layTotalValues.getHeight());

        layHeader.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setInterpolator(INTERPOLATOR);

        layTotalValues.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(100)
                .setInterpolator(INTERPOLATOR);
    }

    /**
     * Same slide-down as the header, delayed by 200 ms so it runs last.
     */
    private void animatePeriodNavigationBar() {
        billingPeriodNavigator.setTranslationY(-billingPeriodNavigator.getHeight());
        billingPeriodNavigator.animate()
                .translationY(0)
                .setDuration(ANIMATIONS_DURATION)
                .setStartDelay(200)
                .setInterpolator(INTERPOLATOR);
    }

    /**
     * Builds a new list fragment for the period at a position when the pager asks for it; count
     * and content both come from the navigator.
     */
    private class LocalPageAdapter extends FragmentStatePagerAdapter {

        LocalPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return StatisticsSmsListFragment.newInstance(billingPeriodNavigator.getPeriodAt(position));
        }

        @Override
        public int getCount() {
            return billingPeriodNavigator.getPeriodCount();
        }
    }

    /**
     * Intent keys shared by the launching screen and by the result returned from onBackPressed.
     */
    public static final class Extra {
        public static final String INITIAL_PERIOD_INDEX = "initialPeriodIndex";
        public static final String BALL_CENTER_TEXT = "ballCenterText";
        public static final String BALL_BOTTOM_TEXT = "ballBottomText";
    }
}
