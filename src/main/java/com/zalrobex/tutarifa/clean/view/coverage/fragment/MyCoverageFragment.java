/*
 * Shows the coverage split of one billing period as a donut pie chart plus six percentage labels
 * for 2G, 3G, 4G, 5G, limited and no coverage, or an empty view when there is no data. The hosting
 * activity must implement PeriodsNavigatorCallback. The navigator's callbacks pass each period
 * change both to that activity and to the presenter, which answers through loadChartData or
 * showEmptyView. Chart and labels animate in only while setUserVisibleHint has marked the fragment
 * visible. Taps on a slice or a label go to the presenter or open MyCoverageDailyActivity for a
 * result, and that result may carry a period index to jump to.
 */
package com.zalrobex.tutarifa.clean.view.coverage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.fragments.WeplanFragmentable;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter.BillingPeriodNavigatorPresenter;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoveragePeriodDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.usecase.GetCoverageTimes;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.coverage.MyCoverageView;
import com.zalrobex.tutarifa.clean.view.coverage.activity.MyCoverageDailyActivity;
import com.zalrobex.tutarifa.clean.view.coverage.presenter.MyCoveragePresenter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyCoverageFragment extends MvpFragment<MyCoverageView, MyCoveragePresenter> implements
        MyCoverageView, WeplanFragmentable {

    public static final String NAME = "MyCoverageFragment";

    @BindView(R.id.chart_coverage)
    PieChart pieChart;

    @BindView(R.id.txt_2g_value)
    TextView txt2GValue;

    @BindView(R.id.txt_3g_value)
    TextView txt3GValue;

    @BindView(R.id.txt_4g_value)
    TextView txt4GValue;

    @BindView(R.id.txt_5g_value)
    TextView txt5GValue;

    @BindView(R.id.txt_no_coverage_value)
    TextView txtNoCoverage;

    @BindView(R.id.txt_coverage_limited_value)
    TextView txtCoverageLimited;

    @BindView(R.id.billing_period_navigator)
    BillingPeriodNavigator billingPeriodNavigator;

    @BindView(R.id.lay_coverage_animator)
    LinearLayout layCoverageAnimator;

    @BindView(R.id.empty_view)
    ScrollView emptyView;

    @BindView(R.id.txt_empty_text)
    TextView txtEmptyText;

    /**
     * Taken from the hosting context in onAttach; every navigator callback, and the daily-detail
     * result, relays its period change to it.
     */
    private BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback periodListener;
    private CharSequence fragmentName;
    /**
     * Kept in step by setUserVisibleHint; loadChartData starts the show animation only when this
     * is true, otherwise the data stays hidden until the fragment becomes visible.
     */
    private boolean isFragmentVisible;

    private static final class RequestCode {
        /**
         * Tells onActivityResult that a result came back from MyCoverageDailyActivity.
         */
        private static final int MY_COVERAGE_DAILY_ACTIVITY = 2001;
    }


    @NonNull
    @Override
    public MyCoveragePresenter createPresenter() {
        return new MyCoveragePresenter(new TrackerManager(getContext()), new GetCoverageTimes());
    }

    @Override
    public void setFragmentName(CharSequence fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    public CharSequence getFragmentName() {
        return this.fragmentName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coverage, container, false);
        // Binding must come before the two initializers, since both use the bound navigator and
        // chart.
        ButterKnife.bind(this, view);

        initializeBillingPeriodNavigator();
        initializePieChart();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with a message naming the context, so a host without the
            // callback fails at attach time instead of at its first period event.
            periodListener = (BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PeriodsNavigatorCallback");
        }
    }

    private void initializeBillingPeriodNavigator() {
        billingPeriodNavigator.setListener(new BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback() {
            @Override
            public void periodsLoaded(List<BillingPeriod> periods) {
                // After relaying, data is loaded for whatever period the navigator now treats as
                // current.
                periodListener.periodsLoaded(periods);
                MyCoverageFragment.this.goToPeriod(billingPeriodNavigator.getCurrent());
            }

            @Override
            public void nextPeriodLoaded(BillingPeriod nextPeriod) {
                periodListener.nextPeriodLoaded(nextPeriod);
                // The host hears of the change before the presenter is asked to move.
                presenter.goToNextPeriod(nextPeriod);
            }

            @Override
            public void previousPeriodLoaded(BillingPeriod previousPeriod) {
                periodListener.previousPeriodLoaded(previousPeriod);
                presenter.goToPreviousPeriod(previousPeriod);
            }
        });
    }

    private void initializePieChart() {
        pieChart.setNoDataText(getString(R.string.general_no_data_available));
        // The chart starts fully transparent; showData fades it in.
        pieChart.setAlpha(0.0f);
        // Slice values are shown as shares of the total of all six entries.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);

        pieChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(ContextCompat.getColor(getContext(), R.color.app_background));

        // A 70 percent hole turns the pie into a donut whose centre holds the text from
        // generateCenterSpannableText.
        pieChart.setHoleRadius(70f);

        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(18);

        pieChart.setDrawEntryLabels(false);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The cast holds because loadChartData adds only PieEntry objects. The slice is
                // turned back into a coverage kind by matching its label text.
                PieEntry pieEntry = (PieEntry) e;
                Timber.d("PieChart onValueSelected, %s", pieEntry.getLabel());
                presenter.onChartItemCoverageClicked(getCoverageViewTypeFromPieEntry(pieEntry));
            }

            @Override
            public void onNothingSelected() {
                Timber.d("PieChart onNothingSelected");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the daily activity count. If the result carries initialPeriodIndex,
        // the navigator moves there and data is reloaded for it. The host is told through
        // nextPeriodLoaded whichever way the index moved.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.MY_COVERAGE_DAILY_ACTIVITY) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("initialPeriodIndex")) {
                    billingPeriodNavigator.goToPeriod(bundle.getInt("initialPeriodIndex"));
                    presenter.loadDataByBillingPeriod(billingPeriodNavigator.getCurrent());
                    periodListener.nextPeriodLoaded(billingPeriodNavigator.getCurrent());
                }

            }

        }
        // The superclass gets every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadChartData(@NonNull CoveragePeriodDetail coveragePeriodDetail) {
        // This hides the empty view, but the chart and labels are made visible again only by
        // showData, which runs below only when the fragment is visible.
        emptyView.setVisibility(View.GONE);

        pieChart.setCenterText(generateCenterSpannableText(coveragePeriodDetail));

        // The entry order must match the colors list below, because slice i takes color i.
        // Reordering one list without the other gives slices the wrong colors.
        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(coveragePeriodDetail.get2GTimePercent(),
                getString(R.string.my_coverage_2g)));
        entries.add(new PieEntry(coveragePeriodDetail.get3GTimePercent(),
                getString(R.string.my_coverage_3g)));
        entries.add(new PieEntry(coveragePeriodDetail.get4GTimePercent(),
                getString(R.string.my_coverage_4g)));
        entries.add(new PieEntry(coveragePeriodDetail.get5GTimePercent(),
                getString(R.string.my_coverage_5g)));
        entries.add(new PieEntry(coveragePeriodDetail.getCoverageLimitedTimePercent(),
                getString(R.string.my_coverage_limited_coverage)));
        entries.add(new PieEntry(coveragePeriodDetail.getNoCoverageTimePercent(),
                getString(R.string.my_coverage_no_coverage)));

        PieDataSet dataSet = new PieDataSet(entries, "Coverage");
        dataSet.setSliceSpace(0f);
        // A tapped slice is pushed 5 dp out from the centre.
        dataSet.setSelectionShift(5f);

        List<Integer> colors = new ArrayList<>();

        colors.add(ContextCompat.getColor(getContext(), R.color.coverage_2g));
        colors.add(ContextCompat.getColor(getContext(), R.color.coverage_3g));
        colors.add(ContextCompat.getColor(getContext(), R.color.coverage_4g));
        colors.add(ContextCompat.getColor(getContext(), R.color.coverage_5g));
        colors.add(ContextCompat.getColor(getContext(), R.color.coverage_limited));
        colors.add(ContextCompat.getColor(getContext(), R.color.no_coverage));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        // No values are drawn on the slices; the percentages appear in the labels below instead.
        data.setDrawValues(false);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        // All six labels use the same format resource with the raw float percentage.
        txt2GValue.setText(getString(R.string.my_coverage_percentage_value,
                coveragePeriodDetail.get2GTimePercent()));
        txt3GValue.setText(getString(R.string.my_coverage_percentage_value,
                coveragePeriodDetail.get3GTimePercent()));
        txt4GValue.setText(getString(R.string.my_coverage_percentage_value,
                coveragePeriodDetail.get4GTimePercent()));
        txt5GValue.setText(getString(R.string.my_coverage_percentage_value,
                coveragePeriodDetail.get5GTimePercent()));
        txtCoverageLimited.setText(getString(R.string.my_coverage_percentage_value,
                coveragePeriodDetail.getCoverageLimitedTimePercent()));
        txtNoCoverage.setText(getString(R.string.my_coverage_percentage_value,
                coveragePeriodDetail.getNoCoverageTimePercent()));

        if (isFragmentVisible) {
            showData();
        }
    }

    /**
     * Formats the in-coverage percentage into the centre text and enlarges everything up to and
     * including the first "%". For example, if the text started "72.5%", indexOfPercentChar would
     * be 4 and the double-size span would cover indexes 0 to 4. If there is no "%",
     * indexOfPercentChar is -1, the enlarged span is empty and the whole text keeps normal size.
     */
    private SpannableString generateCenterSpannableText(@NonNull CoveragePeriodDetail coveragePeriodDetail) {
        String text = getString(R.string.my_coverage_percentage_with_coverage,
                coveragePeriodDetail.getInCoverageTimePercent());
        SpannableString s = new SpannableString(text);
        // The whole text takes the primary color.
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primary)), 0, s.length(), 0);
        int indexOfPercentChar = text.indexOf("%");
        s.setSpan(new RelativeSizeSpan(2f), 0, indexOfPercentChar + 1, 0);
        s.setSpan(new RelativeSizeSpan(1f), indexOfPercentChar + 1, s.length(), 0);
        return s;
    }

    private CoverageStat getCoverageViewTypeFromPieEntry(@NonNull PieEntry pieEntry) {
        // COVERAGE_UNKNOWN is returned when the label matches none of the six strings. Matching
        // uses the same string resources as loadChartData, so labels and kinds stay paired only
        // while both use them.
        CoverageStat viewTypeSelected = CoverageStat.COVERAGE_UNKNOWN;

        if (pieEntry.getLabel().equals(getString(R.string.my_coverage_2g))) {
            viewTypeSelected = CoverageStat.COVERAGE_2G;
        } else if (pieEntry.getLabel().equals(getString(R.string.my_coverage_3g))) {
            viewTypeSelected = CoverageStat.COVERAGE_3G;
        } else if (pieEntry.getLabel().equals(getString(R.string.my_coverage_4g))) {
            viewTypeSelected = CoverageStat.COVERAGE_4G;
        } else if (pieEntry.getLabel().equals(getString(R.string.my_coverage_5g))) {
            viewTypeSelected = CoverageStat.COVERAGE_5G;
        } else if (pieEntry.getLabel().equals(getString(R.string.my_coverage_no_coverage))) {
            viewTypeSelected = CoverageStat.COVERAGE_NULL;
        } else if (pieEntry.getLabel().equals(getString(R.string.my_coverage_limited_coverage))) {
            viewTypeSelected = CoverageStat.COVERAGE_LIMITED;
        }

        return viewTypeSelected;
    }

    private void animateCoverageData() {
        // Moves the block down by its own height, then slides it back to 0 in 200 ms after a 500
        // ms delay. If the block has not been laid out yet, its height is 0 and no slide is
        // visible.
        layCoverageAnimator.setTranslationY(layCoverageAnimator.getHeight());
        layCoverageAnimator.setVisibility(View.VISIBLE);
        layCoverageAnimator.animate()
                .setStartDelay(500)
                .translationY(0).setDuration(200);
    }

    @Override
    public String parseNetworkCoverageType(@NonNull CoverageStat viewType) {
        String coverageType;

        // COVERAGE_NULL and any other unlisted kind, such as COVERAGE_UNKNOWN, both give the
        // no-coverage label.
        switch (viewType) {
            case COVERAGE_2G:
                coverageType = getString(R.string.my_coverage_2g);
                break;
            case COVERAGE_3G:
                coverageType = getString(R.string.my_coverage_3g);
                break;
            case COVERAGE_4G:
                coverageType = getString(R.string.my_coverage_4g);
                break;
            case COVERAGE_5G:
                coverageType = getString(R.string.my_coverage_5g);
                break;
            case COVERAGE_LIMITED:
                coverageType = getString(R.string.my_coverage_limited_coverage);
                break;
            case COVERAGE_NULL:
            default:
                coverageType = getString(R.string.my_coverage_no_coverage);
        }

        return coverageType;
    }

    @Override
    public void openMyCoverageDailyDetail(CoverageStat coverageViewType) {
        // Sends the kind's value and the navigator's current period index, so the daily screen
        // opens on the same period; the result comes back in onActivityResult.
        MyCoverageDailyActivity.openActivity(this, RequestCode.MY_COVERAGE_DAILY_ACTIVITY,
                coverageViewType.getValue(), billingPeriodNavigator.getCurrentPeriodIndex());
    }

    @Override
    public void showEmptyView() {
        // The navigator is bound only in onCreateView, so a call that arrives before the view
        // exists does nothing.
        if (billingPeriodNavigator != null) {
            // The most recent period gets the explanatory text built from three string resources;
            // older periods get the plain no-data text.
            if (billingPeriodNavigator.getCurrent().equals(billingPeriodNavigator.getMostRecentPeriod())) {
                showEmptyViewForMostRecentPeriod();
            } else {
                showEmptyViewForOlderPeriod();
            }
        }
    }

    private void showEmptyViewForMostRecentPeriod() {
        txtEmptyText.setText(getString(R.string.my_coverage_info_text1,
                getString(R.string.my_coverage_info_subtext4),
                getString(R.string.my_coverage_info_subtext2)));
        emptyView.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.GONE);
        layCoverageAnimator.setVisibility(View.GONE);
    }

    private void showEmptyViewForOlderPeriod() {
        txtEmptyText.setText(R.string.general_no_data_available);
        emptyView.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.GONE);
        layCoverageAnimator.setVisibility(View.GONE);
    }

    public void goToPeriod(BillingPeriod period) {
        if (billingPeriodNavigator != null) {
            billingPeriodNavigator.goToPeriod(period);
            // Data is loaded for the navigator's current period after the move, not straight from
            // the argument.
            presenter.loadDataByBillingPeriod(billingPeriodNavigator.getCurrent());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isFragmentVisible = isVisibleToUser;

        // A null chart means the view is not created yet. The flag above is still stored, but the
        // presenter is not asked for anything. Hiding resets the chart alpha and the slide offset,
        // so the next showData starts from a hidden state.
        if (pieChart != null) {
            if (isVisibleToUser) {
                presenter.managerViewState();
            } else {
                hideData();
            }
        }
    }

    private void showData() {
        // Alpha is reset to 0 so the fade always starts from transparent; animateY then grows the
        // slices over 500 ms.
        pieChart.setAlpha(0f);
        pieChart.setVisibility(View.VISIBLE);
        layCoverageAnimator.setVisibility(View.VISIBLE);
        pieChart.animate().alpha(1.0f).setDuration(200).start();
        pieChart.animateY(500, Easing.EaseInOutQuad);
        animateCoverageData();
    }

    private void hideData() {
        // Visibility is left unchanged; the chart only becomes transparent and the labels move
        // down out of place.
        pieChart.setAlpha(0f);
        layCoverageAnimator.setTranslationY(layCoverageAnimator.getHeight());
    }

    /**
     * The no-coverage and limited labels open the daily detail directly, while the 2G to 5G labels
     * go through the presenter.
     */
    @OnClick(R.id.txt_no_coverage_value)
    public void onNoCoverageClick() {
        openMyCoverageDailyDetail(CoverageStat.COVERAGE_NULL);
    }

    @OnClick(R.id.txt_coverage_limited_value)
    public void onCoverageLimitedClick() {
        openMyCoverageDailyDetail(CoverageStat.COVERAGE_LIMITED);
    }

    @OnClick(R.id.txt_2g_value)
    public void on2GClick() {
        presenter.onBottomItemCoverageClicked(CoverageStat.COVERAGE_2G);
    }

    @OnClick(R.id.txt_3g_value)
    public void on3GClick() {
        presenter.onBottomItemCoverageClicked(CoverageStat.COVERAGE_3G);
    }

    @OnClick(R.id.txt_4g_value)
    public void on4GClick() {
        presenter.onBottomItemCoverageClicked(CoverageStat.COVERAGE_4G);
    }

    @OnClick(R.id.txt_5g_value)
    public void on5GClick() {
        presenter.onBottomItemCoverageClicked(CoverageStat.COVERAGE_5G);
    }
}
