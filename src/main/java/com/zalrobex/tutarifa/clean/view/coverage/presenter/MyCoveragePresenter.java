/*
 * Drives the main coverage screen. It loads coverage for a billing period, caches it, and shows
 * either a chart or the empty view. The use-case callback stores the period result in
 * currentPeriodDetail and then calls managerViewState. That method can also be called on its own
 * to redraw from the cache. Clicks on the chart or on the bottom items are tracked and open the
 * daily detail for the chosen coverage type. Daily results from the shared use-case callback are
 * ignored.
 */
package com.zalrobex.tutarifa.clean.view.coverage.presenter;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDayDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoveragePeriodDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.usecase.GetCoverageTimes;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.coverage.MyCoverageView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

public class MyCoveragePresenter extends MvpBasePresenter<MyCoverageView> {
    private final TrackerManager trackerManager;
    /**
     * Holds the last period result delivered by the callback, including null; it stays null until
     * the first load completes.
     */
    private CoveragePeriodDetail currentPeriodDetail;
    private final GetCoverageTimes getCoverageTimes;

    public MyCoveragePresenter(TrackerManager trackerManager, GetCoverageTimes getCoverageTimes) {
        this.trackerManager = trackerManager;
        this.getCoverageTimes = getCoverageTimes;
    }

    private void trackEvent(final String action, final String label) {
        trackerManager.sendEvent("s_coverage_main", action, label);
    }

    /**
     * Unlike trackEvent, this call sends no screen name. The id passed in is the enum's
     * String.valueOf, for example "COVERAGE_3G", or "null" for a null type.
     */
    private void trackItemEvent(final String id, final String action, final String label) {
        trackerManager.sendItemEvent(id, action, label);
    }

    public void goToNextPeriod(BillingPeriod billingPeriod) {
        trackEvent("click", "coverage_next_period");
        loadDataByBillingPeriod(billingPeriod);
    }

    public void goToPreviousPeriod(BillingPeriod billingPeriod) {
        trackEvent("click", "coverage_previous_period");
        loadDataByBillingPeriod(billingPeriod);
    }

    /**
     * Only the period query is started; no daily query is made on this screen.
     */
    public void loadDataByBillingPeriod(BillingPeriod billingPeriod) {
        final GetCoverageTimeCallback callbackUseCase = new GetCoverageTimeCallback();
        getCoverageTimes.getCoverageTimesInBillingPeriod(billingPeriod, callbackUseCase);
    }

    /**
     * Shows the empty view when nothing has been loaded yet or when the cached times are invalid;
     * otherwise it hands the whole cached detail to the chart.
     */
    public void managerViewState(){
        if (currentPeriodDetail == null || !currentPeriodDetail.areValidTimes()){
            getView().showEmptyView();
        } else {
            getView().loadChartData(currentPeriodDetail);
        }
    }

    /**
     * The label comes from the view. With a detached view, the no-op view supplies a null label
     * and the navigation call does nothing.
     */
    public void onBottomItemCoverageClicked(final CoverageStat coverageType) {
        trackItemEvent(String.valueOf(coverageType), "bottom_detail_clicked",
                getView().parseNetworkCoverageType(coverageType));
        getView().openMyCoverageDailyDetail(coverageType);
    }

    public void onChartItemCoverageClicked(final CoverageStat coverageType) {
        trackItemEvent(String.valueOf(coverageType), "chart_detail_clicked",
                getView().parseNetworkCoverageType(coverageType));
        getView().openMyCoverageDailyDetail(coverageType);
    }

    @NonNull
    @Override
    public MyCoverageView getView() {
        MyCoverageView view = super.getView();
        if (view == null){
            view = new EmptyCoverageView();
        }
        return view;
    }

    private class GetCoverageTimeCallback implements GetCoverageTimes.Callbacks.CoverageTimesCallback {

        @Override
        public void coveragesDailyLoaded(List<CoverageDayDetail> data) { }

        @Override
        public void coverageInPeriodLoaded(CoveragePeriodDetail data) {
            // The cache is overwritten even with null, so a load that returns no data switches the
            // screen to the empty view.
            currentPeriodDetail = data;
            managerViewState();
        }

    }

    private class EmptyCoverageView implements MyCoverageView {

        @Override
        public void loadChartData(CoveragePeriodDetail coveragePeriodDetail) { }

        @Override
        public void showEmptyView() { }

        @Override
        public void openMyCoverageDailyDetail(CoverageStat coverageViewType) { }

        /**
         * Returns null, which is the label passed to tracking while the presenter is detached.
         */
        @Override
        public String parseNetworkCoverageType(CoverageStat coverageViewType) {
            return null;
        }
    }
}
