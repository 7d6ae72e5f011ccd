package com.zalrobex.tutarifa.classic.activity.free_apps;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * View contract of the list of apps whose data the current plan does not charge.
 */
public interface FreeAppsView extends MvpView {

    void refreshAdapter();

    void showEmptyView();

    void showFreeApps();

    void showUndo(String name);
}
