/*
 * Declares what a Mosby MVP presenter can ask the consumption screen to show. That covers the
 * plan, the billing-period indicators and period line, the call, SMS and internet data balls, the
 * invoice panel, the annual saving button, the total consumption ball, the loading state, dialogs
 * and errors. Two methods run the other way and return BillingPeriod values from the view for the
 * presenter to read.
 */
package com.zalrobex.tutarifa.clean.view.consumption;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.GlobalExceedingBallStatus;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface ConsumptionView extends MvpView {

    void loadPlan(BasePlan plan);

    void loadPeriodIndicators(int scrollToPos);

    void updatePeriodLineVisibility(boolean show);

    void updateInvoiceVisibility(boolean show);

    void updateCallData(BallStatus ballStatus);

    void updateSmsData(BallStatus ballStatus);

    void updateInternetData(BallStatus ballStatus);

    void updateActivePeriodIndicator();

    void movePeriodLineToCurrentDay();

    void showRateWeplanDialog();

    void hideLoading();

    /**
     * Both invoice printers take the same non-null summary and the same two tax values; the caller
     * decides which layout to request.
     */
    void printDefaultInvoice(@NonNull ConsumptionSummary planSingleBillByTypeSummary, double serviceTax, double minimumConsumptionTax);

    void printPrepaidInvoice(@NonNull ConsumptionSummary planSingleBillByTypeSummary, double serviceTax, double minimumConsumptionTax);

    void drawInvoiceByPeriod(BillingPeriod activePeriod);

    void openPlanActivity(int views, boolean timeout);

    void reloadPeriods();

    BillingPeriod getCurrentPeriod();

    BillingPeriod getMostRecentPeriod();

    void loadTotalConsumption(GlobalExceedingBallStatus ballStatus);

    void hideAnnualSavingButton();

    /**
     * Only plan is marked non-null; lastComparisonRow carries no such annotation.
     */
    void setAnnualSaving(ComparisonRow lastComparisonRow, @NonNull BasePlan plan);

    void showUnknownError();
}
