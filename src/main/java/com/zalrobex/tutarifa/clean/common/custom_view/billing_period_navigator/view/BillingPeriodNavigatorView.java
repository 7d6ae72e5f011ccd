/*
 * Contract between the billing period navigator layout and its presenter. It covers the drawing,
 * visibility and loading calls the presenter makes on the widget, plus queries and navigation that
 * callers use and the layout forwards to the presenter.
 */
package com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface BillingPeriodNavigatorView extends MvpView {
    void drawPeriod(BillingPeriod currentPeriod);
    BillingPeriod getCurrent();
    int getCurrentPeriodIndex();
    BillingPeriod getMostRecentPeriod();
    BillingPeriod getPeriodAt(int index);
    int getPeriodCount();
    void goToPeriod(BillingPeriod indexedBillingPeriod);
    void goToPeriod(int index);
    void gotoNextPeriod();
    void gotoPreviousPeriod();
    void reload();
    void setNextPeriodButtonVisibility(int visibility);
    void setPreviousPeriodButtonVisibility(int visibility);
    void showContent();
    void showError();
    void showLoading();
}
