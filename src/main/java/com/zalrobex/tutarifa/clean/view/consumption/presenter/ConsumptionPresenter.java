/*
 * Drives a consumption screen that shows call, SMS and data usage per billing period, using the
 * Mosby MVP presenter base. A period loads through loadBillingPeriodsData, goToNextPeriod or
 * goToPreviousPeriod, then showPlanByBillingPeriod, which starts a ConsumptionAsyncTask; its
 * TotalConsumptionLoaded listener then pushes balls, plan, totals and invoice to the view. The
 * annual-saving button depends on firstComparisonRow, which arrives through a bus event, so
 * onCreate must register before events are expected and onDestroy must unregister. getView never
 * returns null: a detached view is replaced by a no-op FakeConsumptionView. BaseLimitsLoaded is
 * the shared base that ball calculators such as GetCallBallStatus extend to fill a BallStatus.
 */
package com.zalrobex.tutarifa.clean.view.consumption.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.ConsumptionData;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnLoadComparisonRows;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.consumption.ConsumptionView;
import com.zalrobex.tutarifa.clean.view.consumption.task.ConsumptionAsyncTask;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.ConsumptionStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.GlobalExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.InvoiceStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

public class ConsumptionPresenter extends MvpBasePresenter<ConsumptionView> {

    private Context context;
    /**
     * Set only by onEvent from the bus; while it is null the annual-saving button is hidden and
     * onAnnualButtonClicked does nothing.
     */
    private ComparisonRow firstComparisonRow;
    /**
     * Created in onCreate, so every track method needs onCreate to have run first or trackEvent
     * dereferences null.
     */
    private TrackerManager trackerManager;

    public ConsumptionPresenter(Context context) {
        this.context = context;
    }

    /**
     * The dialog needs at least 6 app openings and no recorded vote; since this runs in both
     * onCreate and onResume, it can show again on each resume until the vote flag is set.
     */
    private void checkIfUserShouldRateWeplan() {
        final Preferences preferences = Preferences.getInstance(context);
        int countApp = preferences.getCountOpenApp();
        if (countApp >= 6 && !preferences.isAlreadyVote()) {
            getView().showRateWeplanDialog();
        }
    }

    /**
     * The period line shows only when the viewed period equals the most recent one; a null current
     * period, as the fake view returns, hides it.
     */
    private void checkPeriodLineVisibility() {
        final BillingPeriod currentPeriod = getView().getCurrentPeriod();
        final BillingPeriod mostRecentPeriod = getView().getMostRecentPeriod();

        boolean isCurrentPeriod = currentPeriod != null && currentPeriod.equals(mostRecentPeriod);
        getView().updatePeriodLineVisibility(isCurrentPeriod);
    }

    private void getAllDataByPeriod(BillingPeriod billingPeriod) {
        getGlobalAsyncData(billingPeriod);
    }

    /**
     * Returns null when the view has no most recent period, which hasRlpChanged treats as "no
     * change".
     */
    private RelationLinePlan getCurrentRelationLinePlanFromBillingPeriods() {
        final BillingPeriod loaderBillingPeriod = getView().getMostRecentPeriod();
        return loaderBillingPeriod != null ? loaderBillingPeriod.getRelationLinePlan() : null;
    }

    /**
     * Dereferences the relation line plan without a check, so callers must pass a period that has
     * one. The listener captures this period so results are drawn for the period that was
     * requested.
     */
    private void getGlobalAsyncData(BillingPeriod billingPeriod) {
        BasePlan currentPlan = billingPeriod.getRelationLinePlan().getActivePlan();
        new ConsumptionAsyncTask(context, currentPlan,
                new TotalConsumptionLoaded(billingPeriod))
                .executeTask(billingPeriod);
    }

    /**
     * True only when both plans are known and differ; if either is null no reload is triggered.
     */
    private boolean hasRlpChanged() {
        final RelationLinePlan currentRelationLinePlanFromBillingPeriods = getCurrentRelationLinePlanFromBillingPeriods();
        final RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        return currentRelationLinePlanFromBillingPeriods != null
                && currentRelationLinePlan != null
                && !currentRelationLinePlanFromBillingPeriods.equals(currentRelationLinePlan);
    }

    private void initTracker() {
        trackerManager = new TrackerManager(context);
    }

    /**
     * A null invoice status prints nothing. Prepaid and default invoices receive the same three
     * values from the status; only the view method differs.
     */
    private void invoiceLoaded(InvoiceStatus invoiceStatus) {
        if (invoiceStatus != null) {
            if (invoiceStatus.isPrepaidPlan()) {
                getView().printPrepaidInvoice(invoiceStatus.getConsumptionSummary(), invoiceStatus.getQuota(), invoiceStatus.getMinimumConsumption());
            } else {
                getView().printDefaultInvoice(invoiceStatus.getConsumptionSummary(), invoiceStatus.getQuota(), invoiceStatus.getMinimumConsumption());
            }
        }
    }

    /**
     * Uses the most recent period's plan, not the period being viewed, to compute the saving
     * against the first comparison row.
     */
    private void loadAnnualSaving() {
        if (firstComparisonRow != null) {
            RelationLinePlan relationLinePlan = getView().getMostRecentPeriod().getRelationLinePlan();
            if (relationLinePlan != null) {
                getView().setAnnualSaving(firstComparisonRow, relationLinePlan.getActivePlan());
            } else {
                Timber.d("Not relation line plan for current period");
            }
        } else {
            getView().hideAnnualSavingButton();
        }
    }

    /**
     * Reads the period from the view and skips periods without a relation line plan, so no async
     * task starts for them.
     */
    private void showCurrentDataByPeriod() {
        BillingPeriod billingPeriod = getView().getCurrentPeriod();

        if (billingPeriod.getRelationLinePlan() != null) {
            getAllDataByPeriod(billingPeriod);
        }
    }

    /**
     * Refreshes the active plan before loading so its data is current; the invoice is shown only
     * when the plan is known. The plan is read before the null check in showCurrentDataByPeriod,
     * so the period must have a relation line plan.
     */
    private void showPlanByBillingPeriod(BillingPeriod billingPeriod) {
        BasePlan currentPlan = billingPeriod.getRelationLinePlan().getActivePlan();
        currentPlan.refresh();

        showCurrentDataByPeriod(billingPeriod);
        loadAnnualSaving();
        getView().updateInvoiceVisibility(!currentPlan.isUnknownPlan());
    }

    /**
     * All events on this screen are sent under the "s_consumption" screen name.
     */
    private void trackEvent(String event) {
        trackerManager.sendEvent("s_consumption", event);
    }

    private void trackGoToNextPeriodClicked() {
        final String event = "consumption_next_period";
        trackEvent(event);
    }

    private void trackGoToPreviousPeriodClicked() {
        final String event = "consumption_previous_period";
        trackEvent(event);
    }

    /**
     * The local "saving" event is always sent; the Mixpanel event is sent only when a Weplan
     * account exists, and records the row's carrier, plan id and plan name as the desired plan.
     */
    private void trackOnAnnualSavingButtonClicked(@NonNull ComparisonRow comparisonRow) {
        final String event = "saving";
        trackEvent(event);
        if (WeplanAccount.getCurrent() != null) {
            AnalyticUtils.trackEventInMixpanel(new MixpanelTrack.Builder()
                    .event(MixpanelTrack.Events.SAVINGS)
                    .addImei()
                    .addCurrentWeplanGender()
                    .addCurrentWeplanBirthday()
                    .addCurrentCarrier()
                    .addCurrentWeplanEmail()
                    .addCurrentPlan()
                    .carrierWish(comparisonRow.getCarrier())
                    .planWishId(comparisonRow.getIdPlan())
                    .planWishName(comparisonRow.getNamePlan())
                    .addCurrentCountry()
                    .build()
            );
        }
    }

    /**
     * Tracks the click and then loads the period chosen by the caller; the presenter does not
     * compute the next period itself.
     */
    public void goToNextPeriod(BillingPeriod billingPeriod) {
        trackGoToNextPeriodClicked();
        loadDataByPeriod(billingPeriod);
    }

    public void goToPreviousPeriod(BillingPeriod billingPeriod) {
        trackGoToPreviousPeriodClicked();
        loadDataByPeriod(billingPeriod);
    }

    /**
     * Initial load: the index only positions the period indicators, while the data comes from the
     * view's current period.
     */
    public void loadBillingPeriodsData(int currentPeriodIndex) {
        getView().loadPeriodIndicators(currentPeriodIndex);
        getView().updateActivePeriodIndicator();
        getView().movePeriodLineToCurrentDay();
        showCurrentDataByPeriod();
        loadAnnualSaving();
    }


    public void loadDataByPeriod(BillingPeriod billingPeriod) {
        getView().updateActivePeriodIndicator();
        getView().movePeriodLineToCurrentDay();
        showPlanByBillingPeriod(billingPeriod);
    }

    /**
     * Custom keys are set before recordException so they are attached to this non-fatal report;
     * both arguments must be non-null because their ids are read.
     */
    public void logCarrierErrorToCrashlytics(BasePlan currentPlan, Carrier currentCarrier) {
        final Exception carrierException = new Exception("CurrentCarrier exception");
        FirebaseCrashlytics.getInstance().setCustomKey("Info::CurrentPlanId", String.valueOf(currentPlan.getId()));
        FirebaseCrashlytics.getInstance().setCustomKey("Info::CurrentCarrierId", String.valueOf(currentCarrier.getId()));
        if (WeplanAccount.getCurrent() != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("Info::CurrentWeplanAccount", String.valueOf(WeplanAccount.getCurrent().getId()));
        }
        FirebaseCrashlytics.getInstance().recordException(carrierException);
    }

    /**
     * Opens the plan from the first comparison row and passes its custom-plan flag, then tracks
     * the click.
     */
    public void onAnnualButtonClicked() {
        if (firstComparisonRow != null) {
            getView().openPlanActivity(firstComparisonRow.getIdPlan(), firstComparisonRow.isCustomPlan());
            trackOnAnnualSavingButtonClicked(firstComparisonRow);
        }
    }

    /**
     * The tracker is created before anything can track, and bus registration lets onEvent receive
     * comparison rows.
     */
    public void onCreate() {
        initTracker();
        BusProvider.getInstance().register(this);
        checkIfUserShouldRateWeplan();
    }

    /**
     * Must pair with the registration in onCreate.
     */
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Bus callback: stores the first comparison row and refreshes the saving UI at once; a null
     * row hides the button.
     */
    public void onEvent(OnLoadComparisonRows event) {
        firstComparisonRow = event.firstComparisonRow;
        loadAnnualSaving();
    }

    /**
     * Reloads the periods when the relation line plan changed while the screen was paused, then
     * repeats the rating check.
     */
    public void onResume() {
        if (hasRlpChanged()) {
            getView().reloadPeriods();
        }
        checkIfUserShouldRateWeplan();
    }

    public void trackBallCallClicked() {
        final String event = "ball_calls";
        trackEvent(event);
    }

    public void trackBallDataClicked() {
        final String event = "ball_internet";
        trackEvent(event);
    }

    public void trackBallSmsClicked() {
        final String event = "ball_sms";
        trackEvent(event);
    }

    public void trackMainBallClicked() {
        final String event = "ball_main";
        trackEvent(event);
    }
    /**
     * Never null: async callbacks that arrive after the view detaches write to a fresh no-op view,
     * whose getters return null.
     */
    @NonNull
    @Override
    public ConsumptionView getView() {
        final ConsumptionView view = super.getView();
        return view != null ? view : new FakeConsumptionView();
    }

    /**
     * Overload for an explicit period; like the no-arg version it skips periods without a relation
     * line plan.
     */
    private void showCurrentDataByPeriod(BillingPeriod billingPeriod) {
        if (billingPeriod.getRelationLinePlan() != null) {
            getAllDataByPeriod(billingPeriod);
        }
    }

    /**
     * Bound to the single period that started the task, so a late result still draws that period's
     * plan and invoice.
     */
    private class TotalConsumptionLoaded implements ConsumptionAsyncTask.ConsumptionStatusListener {

        private BillingPeriod billingPeriod;

        TotalConsumptionLoaded(BillingPeriod billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        /**
         * Hides loading first, then draws the invoice and period line before filling the three
         * balls, the plan, the total consumption and the invoice text.
         */
        @Override
        public void onConsumptionStatusLoaded(ConsumptionStatus consumptionStatus) {
            getView().hideLoading();
            getView().drawInvoiceByPeriod(billingPeriod);
            checkPeriodLineVisibility();
            getView().updateCallData(consumptionStatus.getCallBallStatus());
            getView().updateSmsData(consumptionStatus.getSmsBallStatus());
            getView().updateInternetData(consumptionStatus.getDataBallStatus());
            getView().loadPlan(billingPeriod.getRelationLinePlan().getActivePlan());
            getView().loadTotalConsumption(consumptionStatus.getExceedingBallsStatus());
            invoiceLoaded(consumptionStatus.getInvoiceStatus());
        }
    }


    private static final class FakeConsumptionView implements ConsumptionView {

        @Override
        public void drawInvoiceByPeriod(BillingPeriod currentBillingPeriod) {
            // No-op
        }

        @Override
        public BillingPeriod getCurrentPeriod() {
            return null;
        }

        @Override
        public BillingPeriod getMostRecentPeriod() {
            return null;
        }

        @Override
        public void hideAnnualSavingButton() {
            // No-op
        }

        @Override
        public void hideLoading() {
            // No-op
        }

        @Override
        public void loadPeriodIndicators(int currentPeriodIndex) {
            // No-op
        }

        @Override
        public void loadPlan(BasePlan currentPlan) {
            // No-op
        }

        @Override
        public void loadTotalConsumption(GlobalExceedingBallStatus globalExceedingBallsStatus) {
            // No-op
        }

        @Override
        public void movePeriodLineToCurrentDay() {
            // No-op
        }

        @Override
        public void openPlanActivity(int planId, boolean fromAnnualSaving) {
            // No-op
        }

        @Override
        public void printDefaultInvoice(@NonNull ConsumptionSummary consumptionSummary, double quota, double minimumConsumption) {
            // No-op
        }

        @Override
        public void printPrepaidInvoice(@NonNull ConsumptionSummary consumptionSummary, double paidCredit, double remainingCredit) {
            // No-op
        }

        @Override
        public void reloadPeriods() {
            // No-op
        }

        @Override
        public void setAnnualSaving(ComparisonRow comparisonRow, @NonNull BasePlan currentPlan) {
            // No-op
        }

        @Override
        public void showRateWeplanDialog() {
            // No-op
        }

        @Override
        public void showUnknownError() {
            // No-op
        }

        @Override
        public void updateActivePeriodIndicator() {
            // No-op
        }

        @Override
        public void updateCallData(BallStatus callViewModel) {
            // No-op
        }

        @Override
        public void updateInternetData(BallStatus internetViewModel) {
            // No-op
        }

        @Override
        public void updateInvoiceVisibility(boolean show) {
            // No-op
        }

        @Override
        public void updatePeriodLineVisibility(boolean show) {
            // No-op
        }

        @Override
        public void updateSmsData(BallStatus smsViewModel) {
            // No-op
        }
    }

    /**
     * Base for per-ball calculators: the constructor takes the plan from the period's active
     * relation line plan, so that plan must exist, and it starts with a fresh BallStatus of ball
     * type 1.
     */
    protected static class BaseLimitsLoaded {

        private BallStatus ballStatus;
        private Context context;
        private BillingPeriod billingPeriod;
        private BasePlan plan;

        BaseLimitsLoaded(Context context, BillingPeriod billingPeriod) {
            this.context = context;
            this.billingPeriod = billingPeriod;
            this.plan = billingPeriod.getRelationLinePlan().getActivePlan();

            resetConsumptionData();
        }

        public BallStatus getBallStatus() {
            return ballStatus;
        }

        public BillingPeriod getBillingPeriod() {
            return billingPeriod;
        }

        /**
         * Reads from the current ballStatus, so after resetConsumptionData it returns the new
         * object's data.
         */
        ConsumptionData getConsumptionData() {
            return this.ballStatus.getProgressBarData();
        }

        public Context getContext() {
            return context;
        }

        /**
         * A maximum of 0 gives the infinity symbol. Otherwise integer division is used and capped
         * at 100: progress 30 of 120 gives 25, and 90 of 60 gives 150, shown as 100.
         */
        String getPercentageText(int progress, int maximum) {
            String percentageText;
            if (maximum == 0) {
                percentageText = context.getString(R.string.general_infinity_symbol);
            } else {
                int percentage = (progress * 100) / maximum;
                if (percentage > 100) percentage = 100;
                percentageText = String.valueOf(percentage) + context.getString(R.string.general_percentage);
            }
            return percentageText;
        }

        /**
         * A daily limit covers the start of today until one millisecond before the start of
         * tomorrow; a null or non-daily limit uses the whole billing period.
         */
        Interval getPeriodOfLimit(BaseLimit baseLimit) {
            Interval interval;
            if (baseLimit != null && baseLimit.isDaily()) {
                long now = DateTime.now().withTimeAtStartOfDay().getMillis();
                long tomorrow = DateTime.now().plusDays(1).withTimeAtStartOfDay().minusMillis(1).getMillis();
                interval = new Interval(now, tomorrow);
            } else {
                interval = this.billingPeriod.getPeriod();
            }

            return interval;
        }

        public BasePlan getPlan() {
            return plan;
        }

        /**
         * Shows the period's combined minutes and SMS as an unlimited ball with a "min/sms" unit
         * label.
         */
        void loadMinutesAndSms() {
            String minutesConsume = InfoCurrentUser.getMinutesAndSMSConsumption(getBillingPeriod().getPeriod(), null, -1, -1, false);
            getBallStatus().setProgressNoLimit(minutesConsume, getContext().getString(R.string.general_min) + "/" + getContext().getString(R.string.general_sms));
            getBallStatus().setProgressNoLimit(minutesConsume, getContext().getString(R.string.general_min) + "/" + getContext().getString(R.string.general_sms));
        }

        /**
         * Replaces the whole BallStatus, discarding earlier progress; ball type 1 is the
         * single-limit layout.
         */
        void resetConsumptionData() {
            this.ballStatus = new BallStatus();
            getBallStatus().getProgressBarData().setBallType(1);
        }

        /**
         * Selects which part of the ball updateConsumptionFromCallLimit fills: the whole ball, or
         * its left or right half.
         */
        final class LimitType {
            static final int UNIQUE_LIMIT = 1;
            static final int LEFT_LIMIT = 2;
            static final int RIGHT_LIMIT = 3;
        }
    }
}
