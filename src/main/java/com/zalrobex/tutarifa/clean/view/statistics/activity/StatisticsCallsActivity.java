/*
 * Shows call statistics for one billing period at a time: a ball summary, four totals with loading
 * spinners, a billing-period navigator and a pager holding one call-list page per period. Start-up
 * order matters: views are bound, the presenter is created, intent extras fill the ball and the
 * starting period, and then a navigator listener is registered. When the navigator reports its
 * periods, the page adapter is built and the starting period is selected. From then on, navigator
 * steps and page swipes are both passed to the presenter, and the navigator's current index is
 * kept as the pager page. On back, the chosen period index is returned to the caller.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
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
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsCallsView;
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsCallListFragment;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsCallsPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalCallConsumption;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import java.util.List;

public class StatisticsCallsActivity extends MvpActivity<StatisticsCallsView, StatisticsCallsPresenter>
        implements StatisticsCallsView {

    /**
     * Shared by the three slide-in animations so that each one slows down as it reaches its
     * resting place.
     */
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Length in milliseconds of each slide-in; the start delays of 0, 100 and 200 ms stagger the
     * header, totals and navigator so they finish at 300, 400 and 500 ms.
     */
    private static final int ANIMATIONS_DURATION = 300;

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.lay_header) View layHeader;
    @BindView(R.id.ball_call) Ball ballCalls;

    @BindView(R.id.lay_total_values) View layTotalValues;
    @BindView(R.id.pb_loading_calls) ProgressBar pbLoadingMobileCalls;
    @BindView(R.id.pb_loading_destinations) ProgressBar pbLoadingDestinations;
    @BindView(R.id.pb_loading_duration) ProgressBar pbLoadingDuration;
    @BindView(R.id.pb_loading_total_cost) ProgressBar pbLoadingTotalCost;
    @BindView(R.id.txt_calls_value) TextView txtCallsValue;
    @BindView(R.id.txt_different_destinations_value) TextView txtDestinationsValue;
    @BindView(R.id.txt_duration_value) TextView txtDurationValue;
    @BindView(R.id.txt_total_cost_value) TextView txtTotalCostValue;

    @BindView(R.id.billing_period_navigator) BillingPeriodNavigator billingPeriodNavigator;

    @BindView(R.id.vp_statistics_calls) ViewPager viewPager;

    /**
     * Stays null until the navigator reports its periods, because the page count comes from the
     * navigator.
     */
    private LocalPageAdapter statisticsListPagerAdapter;
    private Transition.TransitionListener transitionListener;
    private Transition transition;

    /**
     * Period to open first; it is 0 unless the intent supplies one, and it is passed to both the
     * presenter and the navigator once the periods exist.
     */
    private int initialPeriodIndex = 0;

    /**
     * Intent keys read at start-up; INITIAL_PERIOD_INDEX is also written back into the result when
     * leaving, so the caller can reopen on the same period.
     */
    public static final class Extra {
        public static final String INITIAL_PERIOD_INDEX = "initialPeriodIndex";
        public static final String BALL_CENTER_TEXT = "ballCenterText";
        public static final String BALL_BOTTOM_TEXT = "ballBottomText";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_calls);
        // Binding has to come before setDataFromIntentParams, which writes into ballCalls.
        ButterKnife.bind(this);
        presenter.onCreate();
        setDataFromIntentParams();
        initializeViews();
        // The shared-element slide-ins need transition APIs from Lollipop on, so on older systems
        // the views just appear without animation.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) setupTransitionAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.clearOnPageChangeListeners();
        // Detaches the enter-transition listener on the same version check that attached it, in
        // case the transition never ended and removed the listener itself.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) transition.removeListener(transitionListener);
    }

    @Override
    public void goToPeriod(int periodIndex) {
        billingPeriodNavigator.goToPeriod(periodIndex);
        // Loads data for whatever period the navigator reports after moving, not for the requested
        // index directly.
        presenter.loadDataByPeriod(billingPeriodNavigator.getCurrent());
    }

    @Override
    public void setCurrentPage(int period) {
        // Page positions line up with navigator period indices, because the adapter builds page i
        // from getPeriodAt(i).
        viewPager.setCurrentItem(period);
    }

    @Override
    public void drawBall(ConsumptionData consumptionData) {
        ballCalls.setBallType(consumptionData.getBallType());
        ballCalls.setCenterText(consumptionData.getBallCenterText());
        ballCalls.setBottomText(consumptionData.getBallBottomText());
        ballCalls.setLeftText(consumptionData.getBallLeftText());
        ballCalls.setLeftBottomText(consumptionData.getBallLeftBottomText());
        ballCalls.setRightText(consumptionData.getBallRightText());
        ballCalls.setRightBottomText(consumptionData.getBallRightBottomText());
    }

    @Override
    public void showLoadingTotals() {
        pbLoadingMobileCalls.setVisibility(View.VISIBLE);
        pbLoadingDestinations.setVisibility(View.VISIBLE);
        pbLoadingDuration.setVisibility(View.VISIBLE);
        pbLoadingTotalCost.setVisibility(View.VISIBLE);
        txtCallsValue.setVisibility(View.GONE);
        txtDestinationsValue.setVisibility(View.GONE);
        txtDurationValue.setVisibility(View.GONE);
        txtTotalCostValue.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingTotals() {
        pbLoadingMobileCalls.setVisibility(View.GONE);
        pbLoadingDestinations.setVisibility(View.GONE);
        pbLoadingDuration.setVisibility(View.GONE);
        pbLoadingTotalCost.setVisibility(View.GONE);
    }

    @Override
    public void showTotals(TotalCallConsumption model) {
        txtCallsValue.setVisibility(View.VISIBLE);
        txtDestinationsValue.setVisibility(View.VISIBLE);
        txtDurationValue.setVisibility(View.VISIBLE);
        txtTotalCostValue.setVisibility(View.VISIBLE);
        txtCallsValue.setText(model.getCallsCountFormatted());
        txtDestinationsValue.setText(model.getDestinationsCountFormatted());
        txtDurationValue.setText(model.getDurationFormatted());
        txtTotalCostValue.setText(model.getTotalCostFormatted());
    }

    @Override
    public void onBackPressed() {
        int selectedPeriodIndex = billingPeriodNavigator.getCurrentPeriodIndex();
        Intent activityParams = getIntent();
        activityParams.putExtra(Extra.INITIAL_PERIOD_INDEX, selectedPeriodIndex);
        setResult(RESULT_OK, activityParams);
        super.onBackPressed();
    }

    @Override
    @NonNull
    public StatisticsCallsPresenter createPresenter() {
        return new StatisticsCallsPresenter(new TrackerManager(this));
    }

    @Override
    public void loadViewPager() {
        viewPager.setAdapter(statisticsListPagerAdapter);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes are passed to the presenter, and the navigator is not moved here
                // directly.
                presenter.onAppPageSelected(position);
            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void initializeToolbar() {
        // Inflated without a parent and then added to the toolbar by hand, which is why the
        // inflate lint warning is suppressed.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        ImageView icoClose = (ImageView) view.findViewById(R.id.img_left);
        icoClose.setImageResource(R.drawable.ico_header_close);
        icoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed so that the selected period is also returned
                // when the close icon is used.
                onBackPressed();
            }
        });
        // INVISIBLE keeps the centre slot's space in the toolbar layout, while GONE removes the
        // right slot completely.
        view.findViewById(R.id.img_center).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.img_right).setVisibility(View.GONE);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        toolbar.addView(view);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.statistics_calls));
    }

    /**
     * Crea el adaptador para la vista con las pestañas
     */
    private void initializeViewPagerAdapter() {
        statisticsListPagerAdapter = new LocalPageAdapter(getSupportFragmentManager());
    }

    private void initializeViews() {
        initializeToolbar();
        // The navigator loads its periods asynchronously through this callback, so everything that
        // depends on the period list is started here.
        billingPeriodNavigator.setListener(new BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback() {
            @Override
            public void periodsLoaded(List<BillingPeriod> periods) {
                // The adapter has to exist before the presenter is told the periods are ready,
                // since loading the pager uses it.
                initializeViewPagerAdapter();
                presenter.onLoadPeriodsComplete(initialPeriodIndex);
                goToPeriod(initialPeriodIndex);
            }

            @Override
            public void nextPeriodLoaded(BillingPeriod period) {
                // The presenter is told first, and then the pager follows the navigator's new
                // index, keeping the selected page in step with the navigator arrows.
                presenter.goToNextPeriod(period);
                setCurrentPage(billingPeriodNavigator.getCurrentPeriodIndex());
            }

            @Override
            public void previousPeriodLoaded(BillingPeriod period) {
                presenter.goToPreviousPeriod(period);
                setCurrentPage(billingPeriodNavigator.getCurrentPeriodIndex());
            }
        });
    }

    private void setDataFromIntentParams() {
        // Reading is optional key by key: with no extras, initialPeriodIndex stays 0 and the ball
        // keeps its layout texts until drawBall runs.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(Extra.INITIAL_PERIOD_INDEX)) {
                initialPeriodIndex = extras.getInt(Extra.INITIAL_PERIOD_INDEX, -1);
            }
            if (extras.containsKey(Extra.BALL_CENTER_TEXT)) {
                // Gives the ball its sender's texts at once, so the shared-element transition does
                // not show an empty ball while the data loads.
                ballCalls.setCenterText(extras.getString(Extra.BALL_CENTER_TEXT));
            }
            if (extras.containsKey(Extra.BALL_BOTTOM_TEXT)) {
                ballCalls.setBottomText(extras.getString(Extra.BALL_BOTTOM_TEXT));
            }
        }
    }

    /**
     * Establece la utilización de las animaciones para la transición entre Actividades
     */
    @TargetApi(21)
    private void setupTransitionAnimation() {
        // Only the shared-element enter transition triggers the slide-ins, so they start while the
        // ball is moving into place.
        transition = getWindow().getSharedElementEnterTransition();
        transitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                animateTotalsHeader();
                animatePeriodNavigationBar();
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removing itself at the end keeps later runs of the same transition, such as the
                // return, from sliding the views in again.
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
     * Realiza la animación de bajar un total de la parte superior
     */
    private void animateTotalsHeader() {
        // Moving each view up by exactly its own height places it just above its resting spot, and
        // animating back to 0 makes it slide down into place. For example, a header 120 px high
        // starts at -120 and ends at 0.
        layHeader.setTranslationY(-layHeader.getHeight());
        layTotalValues.setTranslationY(-layTotalValues.getHeight());
        layHeader.animate().translationY(0f).setDuration(ANIMATIONS_DURATION).setInterpolator(INTERPOLATOR);
        layTotalValues.animate().translationY(0f).setDuration(ANIMATIONS_DURATION).setStartDelay(100).setInterpolator(INTERPOLATOR);
    }

    /**
     * Realiza la animación de bajar la barra con los periodos
     */
    private void animatePeriodNavigationBar() {
        // The navigator slides in last, after a 200 ms delay, once the header and totals have
        // started moving.
        billingPeriodNavigator.setTranslationY(-billingPeriodNavigator.getHeight());
        billingPeriodNavigator.animate().translationY(0f).setDuration(ANIMATIONS_DURATION).setStartDelay(200).setInterpolator(INTERPOLATOR);
    }

    /**
     * Adaptador de los fragmentos para la lista
     */
    private class LocalPageAdapter extends FragmentStatePagerAdapter {

        LocalPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return billingPeriodNavigator.getPeriodCount();
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter may destroy and recreate off-screen pages, so each page is rebuilt
            // from its period only.
            return StatisticsCallListFragment.newInstance(billingPeriodNavigator.getPeriodAt(position));
        }

    }
}
