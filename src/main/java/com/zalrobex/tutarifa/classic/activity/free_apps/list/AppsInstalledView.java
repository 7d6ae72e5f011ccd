/*
 * Screen contract that the installed-apps presenter drives: show the app list or a load error,
 * hide loading, toggle and report the add button, and mark a successful result.
 */
package com.zalrobex.tutarifa.classic.activity.free_apps.list;

import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppInstalled;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface AppsInstalledView extends MvpView {
    void showLoadAppsInstalledError();

    void showAppsInstalled(List<AppInstalled> appInstalledList);

    void hideLoading();

    void showAddButton();

    void hideAddButton();

    boolean isAddButtonVisible();

    void setResultOk();


}
