/*
 * Contract for the per-app detail screen: the presenter sets title, icon and current day, toggles
 * the day arrows, drives the day pager and asks the view to start loading app info for a package.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import android.graphics.drawable.Drawable;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.joda.time.DateTime;

public interface StatisticsAppDetailView extends MvpView {

    void drawDay(DateTime day);

    void launchLoadAppInfoTask(String appPackage);

    void loadAppIcon(Drawable appIcon);

    void loadViewPager();

    void setCurrentPage(int position);

    void setNextDayButtonVisibility(int visibility);

    void setPreviousDayButtonVisibility(int visibility);

    void setTitle(String appName);
}
