/*
 * Loads one app's data usage for a single day and pushes it to the view. loadData hands
 * GetAppUsage the package, the day and an inner GetAppUsageItem callback. When the item arrives,
 * onLoadAppUsageItem wraps it in a StatisticsAppDetail and draws the mobile, Wi-Fi and usage
 * sections in that order. It then hides the usage section when the app time usage permission is
 * not available. The two-argument constructor builds its collaborators from the current
 * RelationLinePlan, while the four-argument one takes them ready made.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.permissions.usecase.GetPermissionChecker;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetAppUsage;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppDayDetailView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppDetail;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import org.joda.time.DateTime;

public class StatisticsAppDayDetailPresenter extends MvpBasePresenter<StatisticsAppDayDetailView> {

    private final String appPackage;
    private final DateTime currentDay;
    private final GetAppUsage getAppUsage;
    private final GetPermissionChecker getPermissionChecker;

    public StatisticsAppDayDetailPresenter(String appPackage, DateTime currentDay) {
        this(appPackage, currentDay,
                getGetAppUsage(),
                new GetPermissionChecker());
    }

    /**
     * Reads RelationLinePlan.getCurrent() once, at construction, so the presenter keeps the plan
     * that was current at that moment.
     */
    private static GetAppUsage getGetAppUsage() {
        return new GetAppUsage(RelationLinePlan.getCurrent());
    }

    private boolean isAvailableAppTimeUsageStatistics() {
        // Permission type 1: app time usage statistics
        return getPermissionChecker.getPermission(1).isAvailable();
    }


    public StatisticsAppDayDetailPresenter(String appPackage, DateTime currentDay, GetAppUsage getAppUsage, GetPermissionChecker getPermissionChecker) {
        this.appPackage = appPackage;
        this.currentDay = currentDay;
        this.getAppUsage = getAppUsage;
        this.getPermissionChecker = getPermissionChecker;
    }

    private void onLoadAppUsageItem(TimedAppUsageReadable appUsageItem) {
        // A callback that reaches a detached view, or that delivers no item, draws nothing and
        // leaves the view as it was.
        if(!isViewAttached() || appUsageItem == null) {
            return;
        }

        StatisticsAppDetail statisticsAppDetail = new StatisticsAppDetail(appUsageItem);
        getView().drawMobileData(statisticsAppDetail.getMobileTotal(), statisticsAppDetail.getMobileDownload(),
                statisticsAppDetail.getMobileUpload(), statisticsAppDetail.isFree());
        getView().drawWifiData(statisticsAppDetail.getWifiTotal(), statisticsAppDetail.getWifiDownload(),
                statisticsAppDetail.getWifiUpload());
        getView().drawUsageData(statisticsAppDetail.getMinutes(), statisticsAppDetail.getLaunches());
        // Usage data is drawn first and hidden only afterwards, so minutes and launches are always
        // computed even when the section ends up hidden.
        if(!isAvailableAppTimeUsageStatistics()) {
            getView().hideUsageData();
        }
    }

    public void loadData() {
        getAppUsage.getAppUsageItem(new GetAppUsageItem(), appPackage, currentDay);
    }

    /**
     * A non-static inner class, so the callback reaches the presenter's view and permission
     * checker through the outer instance.
     */
    private class GetAppUsageItem implements GetAppUsage.CallBacks.AppUsageItemCallback {

        @Override
        public void appUsageItemLoaded(TimedAppUsageReadable appUsageItem) {
            StatisticsAppDayDetailPresenter.this.onLoadAppUsageItem(appUsageItem);
        }
    }

}
