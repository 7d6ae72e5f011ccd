/*
 * Loads the comparison rows, keeps the first 200 and hands them to the view in pages of 20.
 * Loading starts in onViewCreated, which first registers on the event bus and then starts
 * LoadComparisonRowsAsyncTask when a current plan exists. The OnLoadComparisonRows event delivers
 * the consumption figure and the rows. onEvent sets the label, resets the view, sends page 0 and
 * starts the barring-filter preload. getView never returns null; a no-op view absorbs calls made
 * while no view is attached. The remaining methods send analytics events for clicks.
 */
package com.zalrobex.tutarifa.clean.view.comparison.presenter;

import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnLoadComparisonRows;
import com.zalrobex.tutarifa.classic.task.LoadComparisonRowsAsyncTask;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.comparison.ComparisonView;
import com.zalrobex.tutarifa.clean.view.comparison.task.PreloadFilterBarringAsyncTask;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

import timber.log.Timber;

public class ComparisonPresenter extends MvpBasePresenter<ComparisonView>  {

    /**
     * Cap on rows kept from one result; 350 incoming rows are cut to 200, and 45 stay at 45.
     */
    private static final int DEFAULT_LIMIT = 200;
    /**
     * Page size used by loadPage.
     */
    private static final int DEFAULT_ENDLESS_SCROLL_LIMIT = 20;
    /**
     * Threshold handed to the fragment's endless scroll listeners.
     */
    private static final int DEFAULT_ENDLESS_SCROLL_THRESHOLD = 5;

    /**
     * Null until the first OnLoadComparisonRows event arrives; loadPage needs it set.
     */
    private List<ComparisonRow> comparisonData;

    private final TrackerManager trackerManager;

    public ComparisonPresenter(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    private void launchComparison() {
        Timber.d("launchComparison");
        // With no current plan no task starts, so no event arrives and the view keeps its loading
        // indicator.
        if ((WeplanAccount.getCurrentPlan()) != null) {
            new LoadComparisonRowsAsyncTask(trackerManager).executeTask();
        }
    }

    private void loadData(List<ComparisonRow> newComparisonRows) {
        // subList gives a view over the event's list rather than a copy.
        comparisonData = newComparisonRows.subList(0,
                Math.min(newComparisonRows.size(), DEFAULT_LIMIT));
        // The view is cleared before page 0 so rows from an earlier result are not kept alongside
        // the new ones.
        getView().resetData();
        loadPage(0);
    }

    private void trackEvent(String action, String label) {
        trackerManager.sendEvent("s_comparison_main", action, label);
    }

    private void trackItemEvent(String id, String type, String name) {
        trackerManager.sendItemEvent(id, type, name);
    }

    private void preloadBarringFilter() {
        new PreloadFilterBarringAsyncTask().executeTask();
    }

    public void loadPage(int paginationId) {
        final int numComparisonData = comparisonData.size();
        // Both bounds are clamped to the list size, so a page past the end yields an empty list.
        // For 45 rows, page 2 gives from 40 to 45, and page 3 gives from 45 to 45.
        final int from = Math.min(paginationId * DEFAULT_ENDLESS_SCROLL_LIMIT, numComparisonData);
        final int to = Math.min(from + DEFAULT_ENDLESS_SCROLL_LIMIT, numComparisonData);

        getView().addData(comparisonData.subList(from, to));
    }

    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Delivered through the bus only while registered, that is between onViewCreated and
     * onDestroyView.
     */
    public void onEvent(final OnLoadComparisonRows event) {
        Timber.d("onLoadComparisonRows");
        getView().setMonthlyAverageConsumption(event.ownConsumption);
        loadData(event.comparisonRows);
        preloadBarringFilter();
    }

    public void onViewCreated() {
        // Registration comes before the load is started.
        BusProvider.getInstance().register(this);
        launchComparison();
        getView().checkIntentExtras();
    }

    public void trackComparisonClicked(ComparisonRow comparisonRow) {
        trackItemEvent(String.valueOf(comparisonRow.getIdPlan()),
                "comparison_plan",
                comparisonRow.getNamePlan());

        trackMixpanelEventComparison(comparisonRow);
    }

    /**
     * The plan-details analytics event is sent only when a current account exists; the item event
     * above is sent regardless.
     */
    private void trackMixpanelEventComparison(ComparisonRow comparisonRow) {
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            mixpanelTrackPlanDetails(comparisonRow);
        }
    }

    private void mixpanelTrackPlanDetails(ComparisonRow comparisonRow) {
        AnalyticUtils.trackEventInMixpanel(new MixpanelTrack.Builder()
                .event(MixpanelTrack.Events.PLAN_DETAILS)
                .addImei()
                .addCurrentWeplanGender()
                .addCurrentWeplanEmail()
                .addCurrentCountry()
                .addCurrentWeplanBirthday()
                .addCurrentCarrier()
                .addCurrentPlan()
                .addCurrentCarrier()
                .carrierWish(comparisonRow.getCarrier())
                .planWishId(comparisonRow.getIdPlan())
                .planWishName(comparisonRow.getNamePlan())
                .actionOrigin(MixpanelTrack.Origins.COMPARISON)
                .build());
    }

    public void trackFilterOptionClicked() {
        trackEvent("click", "comparison_filter");
    }

    public void trackComparisonNotificationClicked() {
        trackerManager.sendEvent("notification", "click",
                "notif_comparison");
    }

    @Override
    public ComparisonView getView() {
        ComparisonView target = super.getView();
        // A new no-op view is returned whenever none is attached, so async results that arrive
        // after the view is destroyed are dropped silently.
        return (target != null) ? target : new FakeComparisonView();
    }

    private static class FakeComparisonView implements ComparisonView {

        @Override
        public void resetData() {

        }

        @Override
        public void setMonthlyAverageConsumption(double monthlyAverageConsumption) {

        }

        @Override
        public void addData(List<ComparisonRow> data) {

        }

        @Override
        public void checkIntentExtras() {

        }
    }

    /**
     * Constant 5, passed to both scroll listener variants.
     */
    public int getEndlessScrollThreshold() {
        return DEFAULT_ENDLESS_SCROLL_THRESHOLD;
    }
}
