/*
 * Shared contract for statistics summary screens: a totals loading state, a consumption ball drawn
 * from ConsumptionData, period navigation by resource id, and a paged view with a settable current
 * page.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface StatisticsBaseView extends MvpView {

    void drawBall(ConsumptionData consumptionData);

    void goToPeriod(int resource);

    /* Loading totals */

    void showLoadingTotals();

    void hideLoadingTotals();

    void loadViewPager();

    void setCurrentPage(int position);
}
