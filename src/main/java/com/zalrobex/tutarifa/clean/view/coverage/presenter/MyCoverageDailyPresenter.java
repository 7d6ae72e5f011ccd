/*
 * Drives the daily coverage detail screen by loading per-day and whole-period coverage for a
 * billing period and pushing the results to the view. loadDataByBillingPeriod starts both use-case
 * queries with a single callback object. Daily results fill the chart and rows or show the empty
 * view, and the period result shows one total percentage. The percentage is picked by the coverage
 * type given in setCoverageViewType, so that method must run before results arrive; switching on a
 * null type throws NullPointerException. getView returns a do-nothing view while detached, so late
 * callbacks have no effect.
 */
package com.zalrobex.tutarifa.clean.view.coverage.presenter;

import androidx.annotation.Nullable;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDayDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoveragePeriodDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.usecase.GetCoverageTimes;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.coverage.MyCoverageDailyView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

public class MyCoverageDailyPresenter extends MvpBasePresenter<MyCoverageDailyView> {
    private final TrackerManager trackerManager;
    private final GetCoverageTimes getCoverageTimes;
    private CoverageStat coverageViewType;

    public MyCoverageDailyPresenter(TrackerManager trackerManager, GetCoverageTimes getCoverageTimes) {
        this.trackerManager = trackerManager;
        this.getCoverageTimes = getCoverageTimes;
    }

    /**
     * Data is valid when it is non-null and non-empty, and the time check is applied only to a
     * single-element list. For example, one day with invalid times gives false, but two days with
     * invalid times give true because size() != 1 short-circuits.
     */
    private boolean isValidCoverageDailyData(List<CoverageDayDetail> data) {
        return data != null && !data.isEmpty() && (data.size() != 1 || data.get(0).areValidTimes());
    }

    private void trackEvent(final String action, final String label) {
        trackerManager.sendEvent("s_coverage_daily", action, label);
    }

    private void trackScreen() {
        trackerManager.sendScreen("coverage", "s_coverage_daily");
    }

    /**
     * The value starts at 0, so any enum constant not listed in the switch yields 0. For example,
     * COVERAGE_4G returns get4GTimePercent() of the given detail.
     */
    public float getCoveragePercent(CoverageDetail coverageDay){
        float percent = 0F;
        switch (coverageViewType) {
            case COVERAGE_NULL:
                percent = coverageDay.getNoCoverageTimePercent();
                break;
            case COVERAGE_LIMITED:
                percent = coverageDay.getCoverageLimitedTimePercent();
                break;
            case COVERAGE_2G:
                percent = coverageDay.get2GTimePercent();
                break;
            case COVERAGE_3G:
                percent = coverageDay.get3GTimePercent();
                break;
            case COVERAGE_4G:
                percent = coverageDay.get4GTimePercent();
                break;
            case COVERAGE_5G:
                percent = coverageDay.get5GTimePercent();
                break;
        }
        return percent;
    }

    public void goToNextPeriod(BillingPeriod billingPeriod) {
        trackEvent("click", "coverage_daily_next_period");
        loadDataByBillingPeriod(billingPeriod);
    }

    public void goToPreviousPeriod(BillingPeriod billingPeriod) {
        trackEvent("click", "coverage_daily_previous_period");
        loadDataByBillingPeriod(billingPeriod);
    }

    /**
     * A single callback instance receives both results: coveragesDailyLoaded for the day list and
     * coverageInPeriodLoaded for the period total.
     */
    public void loadDataByBillingPeriod(BillingPeriod billingPeriod) {
        final GetCoverageTimeCallback callbackUseCase = new GetCoverageTimeCallback();
        getCoverageTimes.getCoverageTimesDailyInBillingPeriod(billingPeriod, callbackUseCase);
        getCoverageTimes.getCoverageTimesInBillingPeriod(billingPeriod, callbackUseCase);
    }

    public void onCreate(){
        trackScreen();
        getView().initViews();
    }

    public void setCoverageViewType(CoverageStat coverageViewType) {
        this.coverageViewType = coverageViewType;
    }

    /**
     * When no view is attached, a new no-op view is returned, so callers can call view methods
     * without a null check.
     */
    @Nullable
    @Override
    public MyCoverageDailyView getView() {
        MyCoverageDailyView view = super.getView();
        if (view == null){
            view = new EmptyCoverageView();
        }
        return view;
    }

    private class GetCoverageTimeCallback implements GetCoverageTimes.Callbacks.CoverageTimesCallback {

        @Override
        public void coveragesDailyLoaded(List<CoverageDayDetail> data) {
            if (isValidCoverageDailyData(data)) {
                getView().loadChartData(data);
                getView().loadDayRows(data);
            } else {
                getView().showEmptyView();
            }
        }

        @Override
        public void coverageInPeriodLoaded(CoveragePeriodDetail data) {
            // When the data is null or has invalid times, the view is not called at all, so
            // showTotal receives no new value.
            if (data != null && data.areValidTimes()) {
                getView().showTotal(getCoveragePercent(data));
            }
        }

    }

    private class EmptyCoverageView implements MyCoverageDailyView {

        @Override
        public void loadChartData(List<CoverageDayDetail> data) { }

        @Override
        public void loadDayRows(List<CoverageDayDetail> data) { }

        @Override
        public void initViews() { }

        @Override
        public void showEmptyView() { }

        @Override
        public void showTotal(float total) { }
    }
}
