/*
 * Shared base for the per-period statistics screens. Subclasses supply the analytics screen name
 * and the two loaders. loadDataByPeriod runs the totals loader and then the ball loader, and only
 * while a view is attached. loadData shows the totals loading state, which subclasses clear
 * through onLoadTotalConsumption when their totals arrive. Moving to the next or previous period
 * sends a click event and then reloads for the given period.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsBaseView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public abstract class StatisticsBasePresenter<BasePresenterView extends StatisticsBaseView> extends MvpBasePresenter<BasePresenterView> {

    protected final TrackerManager trackerManager;

    public StatisticsBasePresenter(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    private void trackEvent(final String action, final String label) {
        final String SCREEN_NAME = getAnalyticsScreen();
        trackerManager.sendEvent(SCREEN_NAME, action, label);
    }

    private void trackScreen() {
        trackerManager.sendScreen("statistics", getAnalyticsScreen());
    }

    public abstract void loadBallDataByBillingPeriod(BillingPeriod billingPeriod);

    public abstract void loadTotalsByBillingPeriod(BillingPeriod billingPeriod);

    public abstract String getAnalyticsScreen();

    public void goToNextPeriod(BillingPeriod billingPeriod) {
        // The event is sent even when no view is attached; only the loading is skipped in that
        // case.
        trackEvent("click", "stats_next_period");
        loadDataByPeriod(billingPeriod);
    }

    public void loadDataByPeriod(BillingPeriod billingPeriod) {
        if (isViewAttached()) {
            loadTotalsByBillingPeriod(billingPeriod);
            loadBallDataByBillingPeriod(billingPeriod);
        }
    }

    public void goToPreviousPeriod(BillingPeriod billingPeriod) {
        trackEvent("click", "stats_previous_period");
        loadDataByPeriod(billingPeriod);
    }

    public void loadData() {
        if(isViewAttached()) {
            getView().showLoadingTotals();
        }
    }

    /**
     * Moves the pager to the position first, then asks the view to switch to the period for it.
     */
    public void onAppPageSelected(int position) {
        if (isViewAttached()) {
            getView().setCurrentPage(position);
            getView().goToPeriod(position);
        }
    }

    public void onCreate() {
        trackScreen();
    }

    public void onLoadPeriodsComplete(int currentPosition) {
        if(isViewAttached()) {
            getView().loadViewPager();
            getView().setCurrentPage(currentPosition);
        }
    }

    /**
     * Package-private hook that subclass callbacks call to clear the totals loading state once
     * totals have arrived.
     */
    void onLoadTotalConsumption() {
        if(isViewAttached()) {
            getView().hideLoadingTotals();
        }
    }
}
