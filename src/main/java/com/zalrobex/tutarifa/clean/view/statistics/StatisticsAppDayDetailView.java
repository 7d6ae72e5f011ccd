/*
 * Contract a presenter uses to draw one app's mobile, Wi-Fi and usage figures for a single day,
 * each given as separate value and unit strings.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface StatisticsAppDayDetailView extends MvpView {

    void drawMobileData(String value, String unit, String url, boolean isFree);

    void drawUsageData(String value, String unit);

    void drawWifiData(String value, String unit, String url);

    void hideUsageData();

    void loadData();
}
