/*
 * Drives the internet data statistics screen. It asks use cases for the period's totals, the
 * consumption ball and the free apps count, and each answer arrives in a callback that draws on
 * the view only while a view is attached. Menu clicks are forwarded to the view and logged through
 * trackerManager under "s_statistics_internet", with or without a view. A typed data value is
 * saved through SetCurrentDataConsumption, whose dataConsumptionSet callback reloads totals and
 * ball. On onCreate it also checks permission type 2 and may open the notification listener
 * dialog, and either answer to that dialog can mark the permission as requested.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker;
import com.zalrobex.tutarifa.clean.domain.permissions.usecase.GetPermissionChecker;
import com.zalrobex.tutarifa.clean.domain.permissions.usecase.UpdatePermissionStatus;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetFreeApps;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetTotalInternetDataConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.SetCurrentDataConsumption;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsDataView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalUsage;

public class StatisticsDataPresenter extends StatisticsBasePresenter<StatisticsDataView> implements GetFreeApps.Callbacks.FreeAppsCountCallback,
        SetCurrentDataConsumption.Callbacks.SetDataConsumptionCallBack {

    private final GetFreeApps getFreeApps;
    private final SetCurrentDataConsumption setCurrentDataConsumption;

    /**
     * Creates its own use case instances; the three-argument constructor lets callers pass them in
     * instead.
     */
    public StatisticsDataPresenter(TrackerManager trackerManager) {
        this(trackerManager, new GetFreeApps(), new SetCurrentDataConsumption());
    }

    public StatisticsDataPresenter(TrackerManager trackerManager, GetFreeApps getFreeApps,
                                   SetCurrentDataConsumption setCurrentDataConsumption) {
        super(trackerManager);
        this.getFreeApps = getFreeApps;
        this.setCurrentDataConsumption = setCurrentDataConsumption;
    }

    private void loadFreeAppsCount() {
        getFreeApps.getFreeAppsCount(this);
    }

    /**
     * Runs the inherited loading first, then asks for the free apps count, which comes back
     * through freeAppsCount.
     */
    @Override
    public void loadData() {
        super.loadData();
        loadFreeAppsCount();
    }

    /**
     * Callback from GetFreeApps; the count is dropped if the view has gone by the time it arrives.
     */
    @Override
    public void freeAppsCount(int count) {
        if (isViewAttached()) {
            getView().showNumberOfFreeApps(count);
        }
    }

    public void onClickAppUsageItemMenu() {
        if (isViewAttached()) {
            getView().showAppUsageList();
        }
        // The event is sent even when no view is attached, and the other click handlers do the
        // same.
        trackEvent("click", "tab_usage");
    }

    public void onClickAppConsumptionItemMenu() {
        if (isViewAttached()) {
            getView().showAppConsumptionList();
        }
        trackEvent("click", "tab_consumption");
    }

    public void onClickVoipItemMenu() {
        if (isViewAttached()) {
            getView().showVoipCallList();
        }
        trackEvent("click", "tab_voip");
    }

    public void onClickFreeApps() {
        if (isViewAttached()) {
            getView().showFreeAppsActivity();
        }
        trackEvent("click", "stats_add_free_apps");
    }

    public void onClickSetCurrentDataConsumption() {
        if (isViewAttached()) {
            getView().showEditMobileConsumptionMode();
        }
        trackEvent("click", "stats_set_current_data");
    }

    /**
     * With no view attached nothing is saved and edit mode is left as is; empty text only closes
     * edit mode.
     */
    public void onClickSaveCurrentDataConsumption(String data) {
        if (isViewAttached()) {
            if (!TextUtils.isEmpty(data)) {
                // The text must parse as a double, or NumberFormatException leaves this method
                // before edit mode is hidden.
                double newData = Double.parseDouble(data);
                setCurrentDataConsumption.setCurrentMobileDataUsage(this, newData);
                // The value text is refreshed right after the request, while dataConsumptionSet
                // later reloads only totals and ball.
                getView().updateDataValueText();
            }
            getView().hideEditMobileConsumptionMode();
        }
    }

    /**
     * The three loads are started and the pager is refreshed at once, so the refresh can happen
     * before the new count, totals or ball arrive.
     */
    public void updateViewsAfterFreeAppsAdd(BillingPeriod currentBillingPeriod) {
        loadFreeAppsCount();
        loadTotalsByBillingPeriod(currentBillingPeriod);
        loadBallDataByBillingPeriod(currentBillingPeriod);
        if (isViewAttached()) {
            getView().refreshViewPager();
        }
    }

    /**
     * Builds a new use case for the period's line plan on each call, and its result goes to
     * GetTotalUsageCallBack.
     */
    @Override
    public void loadTotalsByBillingPeriod(BillingPeriod billingPeriod) {
        GetTotalInternetDataConsumption getInternetDataConsumption =
                new GetTotalInternetDataConsumption(billingPeriod.getRelationLinePlan());
        getInternetDataConsumption.getTotalInternetConsumption(billingPeriod.getPeriod(), new GetTotalUsageCallBack());
    }

    /**
     * Builds a sum of flags for the tabs: 1 is always set, 2 is added if permission type 1 is
     * available and 4 if permission type 2 is available. Only type 2 gives 1 + 4 = 5, and both
     * give 7.
     */
    public void loadBottomTabs() {
        int bottomTabs = 1;

        GetPermissionChecker getPermissionChecker = new GetPermissionChecker();
        PermissionChecker permissionUsageData = getPermissionChecker.getPermission(1);
        PermissionChecker permissionNotifications = getPermissionChecker.getPermission(2);

        if (permissionUsageData.isAvailable()) {
            bottomTabs += 2;
        }
        if (permissionNotifications.isAvailable()) {
            bottomTabs += 4;
        }

        if (isViewAttached()) {
            getView().showBottomTabs(bottomTabs);
        }
    }

    /**
     * Shows the totals wrapped in a TotalUsage view model, then hides the totals loading
     * indicator; with no view attached, neither happens.
     */
    private class GetTotalUsageCallBack implements GetTotalInternetDataConsumption.Callbacks.InternetDataConsumptionCallback {
        @Override
        public void internetDataConsumptionLoaded(TotalUsageReadable totalUsageReadable) {
            if (isViewAttached()) {
                getView().showTotals(new TotalUsage(totalUsageReadable));
                getView().hideLoadingTotals();
            }
        }
    }

    /**
     * Called after a save; reloads totals and ball for the billing period passed back, and newData
     * is not used here.
     */
    @Override
    public void dataConsumptionSet(BillingPeriod currentBillingPeriod, double newData) {
        loadTotalsByBillingPeriod(currentBillingPeriod);
        loadBallDataByBillingPeriod(currentBillingPeriod);
    }

    /**********NOTIFICATION LISTENER PERMISSION*************/
    @Override
    public void onCreate() {
        super.onCreate();
        checkNotificationListenerPermission();
    }

    /**
     * Asks for permission type 2 asynchronously, and the dialog decision is made in
     * showNotificationListener once the checker is ready.
     */
    private void checkNotificationListenerPermission() {
        GetPermissionChecker getPermissionChecker = new GetPermissionChecker();
        getPermissionChecker.getPermission(2, new GetPermissionChecker.Callbacks.PermissionCallback() {
            @Override
            public void permissionCheckerReady(PermissionChecker permissionChecker) {
                showNotificationListener(permissionChecker);
            }
        });
    }

    private void showNotificationListener(PermissionChecker permissionChecker) {
        if (isViewAttached() && permissionChecker.shouldShow()) {
            getView().showNotificationListenerDialog();
        }
    }

    /**
     * Marks the permission as requested and logs a cancel event, with or without a view.
     */
    public void onNegativeShowNotificationListenerDialog() {
        updateNotificationListenerRequestStatus();
        trackNotificationsPermissionCancel();
    }

    private void updateNotificationListenerRequestStatus() {
        UpdatePermissionStatus updateRequestStatus = new UpdatePermissionStatus();
        updateRequestStatus.setPermissionAsRequested(2);
    }

    private void trackNotificationsPermissionCancel() {
        trackEvent("cancel", "stats_usage_permission");
    }

    /**
     * Unlike the negative answer, without an attached view nothing happens here: the permission is
     * not marked as requested and no accept event is sent.
     */
    public void onPositiveShowNotificationListenerDialog() {
        if (isViewAttached()) {
            getView().openNotificationListenerActivity();
            updateNotificationListenerRequestStatus();
            trackNotificationsPermissionOk();
        }
    }

    private void trackNotificationsPermissionOk() {
        trackEvent("accept", "stats_usage_permission");
    }

    /**
     * Turns the period's totals into the ConsumptionData that the view draws as a ball, using the
     * data limit that was read when the load started.
     */
    private class GetBallConsumptionCallback
            implements GetTotalInternetDataConsumption.Callbacks.InternetDataConsumptionCallback {
        private BaseLimit limit;
        private BillingPeriod billingPeriod;

        public GetBallConsumptionCallback(BillingPeriod billingPeriod, BaseLimit limit) {
            this.billingPeriod = billingPeriod;
            this.limit = limit;
        }

        /**
         * Three cases. No limit shows cost, an unlimited limit shows the mobile data used, and a
         * limit with positive MB shows a percentage. A limit of 0 MB or less leaves progress and
         * maximum at 0 and both texts empty.
         */
        private ConsumptionData getConsumptionDataFromTotals(TotalUsageReadable totalUsage) {
            double spent = 0;
            int dataMaximum = 0;
            String centerText = "";
            String bottomText = "";

            if (limit == null) {
                double priceToShow = Utils.priceWithTaxes(totalUsage.getCostInCents());
                centerText = Utils.formatPriceInCents(priceToShow, false);
                // Dividing by 100 turns cents into whole units. 45 cents gives 0.45 and the cent
                // label, 250 gives 2.5 and the plan country's currency, and exactly 0 also gets
                // the currency.
                if ((priceToShow/100) < 1.0 && priceToShow != 0) { //menos de un euro
                    bottomText = Utils.getStringFromResource("general_cent");
                } else {
                    bottomText = billingPeriod.getRelationLinePlan().getActivePlan().getCountry().getCurrency();
                }
            } else if (limit.isUnlimited()) {
                // Only mobile bytes are counted, sent plus received.
                double mbConsumed = Utils.calculateMBFromBytes(
                        totalUsage.getMobileBytesSent() + totalUsage.getMobileBytesReceived());
                // Below 1024 MB the MB label is used, and from 1024 up the GB label; the number
                // comes from convertDataUnitsFromMB.
                if (mbConsumed < 1024.0) {
                    bottomText = Utils.getStringFromResource("general_mb");
                } else {
                    bottomText = Utils.getStringFromResource("general_gb");
                }
                centerText = Utils.convertDataUnitsFromMB(mbConsumed, false);
            } else {
                if (limit.getMb() > 0) {
                    double kbConsumed = Utils.calculateKBFromBytes(
                            totalUsage.getMobileBytesSent() + totalUsage.getMobileBytesReceived());

                    dataMaximum = 100;
                    // Both sides are in KB, so the ratio is the used fraction of the limit: half
                    // the limit gives 0.5, spent 50 and a bar of 50 out of 100.
                    double percentage = kbConsumed / Utils.calculateKBFromMB(limit.getMb());
                    spent = 100 * percentage;
                    bottomText = String.format(
                            Utils.getStringFromResource("my_consumption_ball_data_description"),
                            Utils.convertDataUnitsFromMB(limit.getMb(), true));
                    // The text is capped at 100 percent, but bar progress is not, so 130 stays
                    // 130.
                    centerText = getPercentageText((int) Math.floor(spent), dataMaximum);
                }
            }

            ConsumptionData consumptionData = new ConsumptionData();
            consumptionData.setBallType(1);
            consumptionData.setBarProgress((int) Math.floor(spent));
            consumptionData.setBarMaximum(dataMaximum);
            consumptionData.setBallCenterText(centerText);
            consumptionData.setBallBottomText(bottomText);

            return consumptionData;
        }

        @Override
        public void internetDataConsumptionLoaded(TotalUsageReadable totalUsageReadable) {
            if (isViewAttached()) {
                ConsumptionData consumptionData = getConsumptionDataFromTotals(totalUsageReadable);
                getView().drawBall(consumptionData);
            }
        }

        /**
         * Returns the infinity symbol when the maximum is 0. Otherwise it computes percentage *
         * 100 / dataMaximum with integer division and shows 100 for anything above 100; 37 of 200
         * gives 18.
         */
        private String getPercentageText(int percentage, int dataMaximum) {
            String percentageText;
            if (dataMaximum == 0) {
                percentageText = Utils.getStringFromResource("general_infinity_symbol");
            } else {
                int percentageAux = percentage * 100 / dataMaximum;
                percentageText = (percentageAux > 100) ? 100 + Utils.getStringFromResource("general_percentage") :
                        percentageAux + Utils.getStringFromResource("general_percentage");
            }

            return percentageText;
        }
    }

    /**
     * Builds a fresh use case and hands the period and the plan's ball data limit to the callback,
     * which uses them once the totals arrive.
     */
    @Override
    public void loadBallDataByBillingPeriod(BillingPeriod billingPeriod) {
        GetTotalInternetDataConsumption getInternetDataConsumption =
                new GetTotalInternetDataConsumption(billingPeriod.getRelationLinePlan());
        BaseLimit limit = billingPeriod.getRelationLinePlan().getInternetDataLimitForConsumptionBall();

        getInternetDataConsumption.getTotalInternetConsumption(billingPeriod.getPeriod(), new GetBallConsumptionCallback(billingPeriod, limit));
    }

    @Override
    public String getAnalyticsScreen() {
        return "s_statistics_internet";
    }

    /**
     * Events are sent under the same screen name that getAnalyticsScreen returns.
     */
    private void trackEvent(String action, String label) {
        trackerManager.sendEvent("s_statistics_internet", action, label);
    }
}
