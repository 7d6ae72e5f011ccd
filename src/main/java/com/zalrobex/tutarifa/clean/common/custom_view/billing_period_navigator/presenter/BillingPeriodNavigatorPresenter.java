/*
 * Keeps the list of billing periods for a navigator widget and the one currently shown, and drives
 * the view through loading, drawing and arrow visibility. loadPeriods shows the loading state and
 * asks GetBillingPeriods for periods. The inner callback either stores them and selects the last
 * one, or logs to Crashlytics and shows an error. Every change of selection goes through
 * goToPeriod(int), which sets currentBillingPeriod, draws it and updates the arrows, and the
 * optional listener hears about loads and steps. Several methods read billingPeriods without a
 * null check, so they expect a load to have succeeded first.
 */
package com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigatorView;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetBillingPeriods;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BillingPeriodNavigatorPresenter extends MvpBasePresenter<BillingPeriodNavigatorView> {

    /**
     * Null until the first successful load; index 0 is the first period and the last index is the
     * one getMostRecentPeriod returns.
     */
    private List<BillingPeriod> billingPeriods;
    /**
     * Null until goToPeriod accepts an index; positions are recovered with indexOf, so equal
     * periods resolve to the first match.
     */
    private BillingPeriod currentBillingPeriod;
    @NonNull
    private final GetBillingPeriods getBillingPeriodsUseCase;
    @Nullable
    private final Callbacks.PeriodsNavigatorCallback listener;

    public static class Callbacks {
        /**
         * Gets the list once per successful load, and the current period after each next or
         * previous step, even when the step changed nothing.
         */
        public interface PeriodsNavigatorCallback {
            void periodsLoaded(List<BillingPeriod> billingPeriods);
            void nextPeriodLoaded(BillingPeriod currentBillingPeriod);
            void previousPeriodLoaded(BillingPeriod currentBillingPeriod);
        }
    }

    public BillingPeriodNavigatorPresenter(@NonNull GetBillingPeriods getBillingPeriodsUseCase,
                                           @Nullable Callbacks.PeriodsNavigatorCallback listener) {
        this.getBillingPeriodsUseCase = getBillingPeriodsUseCase;
        this.listener = listener;
    }

    // Falls back to a no-op view while no view is attached
    @NonNull
    @Override
    public BillingPeriodNavigatorView getView() {
        final BillingPeriodNavigatorView view = super.getView();

        // A new no-op view is returned on each call, so calls made while detached are dropped
        // instead of failing.
        return view != null ? view : new EmptyBillingPeriodNavigatorView();
    }

    /**
     * Hides the arrow that would step past an end. With 6 periods, index 0 shows only next, index
     * 5 shows only previous and index 2 shows both. The combined case is tested first because a
     * single period is both first and last, and it must hide both arrows.
     */
    private void checkPeriodButtonsVisibility(int periodIndex) {
        if (isFirstPeriodIndex(periodIndex) && isLastPeriodIndex(periodIndex)) {
            getView().setNextPeriodButtonVisibility(View.INVISIBLE);
            getView().setPreviousPeriodButtonVisibility(View.INVISIBLE);
        }
        else if (isFirstPeriodIndex(periodIndex)) {
            getView().setNextPeriodButtonVisibility(View.VISIBLE);
            getView().setPreviousPeriodButtonVisibility(View.INVISIBLE);
        } else if (isLastPeriodIndex(periodIndex)) {
            getView().setNextPeriodButtonVisibility(View.INVISIBLE);
            getView().setPreviousPeriodButtonVisibility(View.VISIBLE);
        } else {
            getView().setNextPeriodButtonVisibility(View.VISIBLE);
            getView().setPreviousPeriodButtonVisibility(View.VISIBLE);
        }
    }

    private boolean isFirstPeriodIndex(int periodIndex) {
        return periodIndex == 0;
    }

    private boolean isLastPeriodIndex(int periodIndex) {
        return periodIndex == billingPeriods.size() - 1;
    }

    /**
     * Stores the list before navigating, since goToPeriod and the visibility check read it.
     * Selection goes through the view, so nothing is selected when only the no-op view is
     * attached.
     */
    private void onLoadPeriodsComplete(List<BillingPeriod> billingPeriods) {
        this.billingPeriods = billingPeriods;

        // For an empty list this is -1, which goToPeriod rejects, so the earlier selection (or
        // null) stays while content is still shown.
        int lastPeriodIndex =  billingPeriods.size() - 1;

        getView().goToPeriod(lastPeriodIndex);
        getView().showContent();

        if (listener != null) {
            listener.periodsLoaded(billingPeriods);
        }
    }

    public BillingPeriod getCurrentBillingPeriod() {
        return currentBillingPeriod;
    }

    public int getCurrentPeriodIndex() {
        // Gives -1 when the current period is not in the list, including while it is still null;
        // an empty list gives 0.
        return (!billingPeriods.isEmpty())
                ? billingPeriods.indexOf(currentBillingPeriod)
                : 0;
    }

    @Nullable
    public BillingPeriod getMostRecentPeriod() {
        if (billingPeriods == null || billingPeriods.isEmpty()) {
            return null;
        }

        return billingPeriods.get(billingPeriods.size() - 1);
    }

    @Nullable
    public BillingPeriod getPeriodAt(int index) {
        if (billingPeriods == null || billingPeriods.isEmpty()) {
            return null;
        }

        // Only emptiness is checked, so index must lie between 0 and getPeriodCount() - 1.
        return billingPeriods.get(index);
    }

    public int getPeriodCount() {
        return billingPeriods.size();
    }

    /**
     * At the last index, 1 + index equals the size and goToPeriod ignores it, yet the listener is
     * still told, with the unchanged period. With current null, indexOf gives -1 and this moves to
     * index 0.
     */
    public void goToNextPeriod() {
        goToPeriod(1 + billingPeriods.indexOf(currentBillingPeriod));

        if (listener != null) {
            listener.nextPeriodLoaded(currentBillingPeriod);
        }
    }

    public void goToPeriod(BillingPeriod indexedBillingPeriod) {
        if (billingPeriods == null || billingPeriods.isEmpty()) {
            return;
        }

        goToPeriod(billingPeriods.indexOf(indexedBillingPeriod));
    }

    /**
     * Out-of-range indexes, including -1 from a failed indexOf, return with no change and no
     * redraw.
     */
    public void goToPeriod(int periodIndex) {
        if (billingPeriods.isEmpty() || periodIndex >= billingPeriods.size() || periodIndex < 0) {
            return;
        }

        currentBillingPeriod = billingPeriods.get(periodIndex);

        getView().drawPeriod(currentBillingPeriod);
        checkPeriodButtonsVisibility(periodIndex);
    }

    /**
     * At index 0 the target is -1 and is ignored, but the listener still fires; with current null
     * the target is -2, also ignored.
     */
    public void goToPreviousPeriod() {
        goToPeriod(billingPeriods.indexOf(currentBillingPeriod) - 1);

        if (listener != null) {
            listener.previousPeriodLoaded(currentBillingPeriod);
        }
    }

    public void loadPeriods() {
        // The loading state shown here is ended by BillingPeriodsLoaded, either with showContent
        // or with showError.
        getView().showLoading();

        getBillingPeriodsUseCase.getPeriods(new BillingPeriodsLoaded(), 6);
    }

    private class BillingPeriodsLoaded implements GetBillingPeriods.Callbacks.PeriodsCallback {
        @Override
        public void periodsLoaded(@NotNull List<? extends BillingPeriod> periods) {
            onLoadPeriodsComplete((List<BillingPeriod>) periods);
        }

        @Override
        public void periodLoadingFailed() {
            logErrorToCrashlytics();

            getView().showError();
        }

        /**
         * Records a new exception tagged with the current RelationLinePlan id, or the text null
         * when there is none.
         */
        private void logErrorToCrashlytics() {
            final Exception exception = new Exception("BillingPeriodsLoaded exception");
            final RelationLinePlan linePlan = RelationLinePlan.getCurrent();

            FirebaseCrashlytics.getInstance().setCustomKey("Info::RelationLinePlan", linePlan != null
                    ? String.valueOf(linePlan.getId())
                    : "null");

            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Each method does nothing or returns null or 0, so the presenter can call the view without
     * null checks.
     */
    private class EmptyBillingPeriodNavigatorView implements BillingPeriodNavigatorView {

        @Override
        public void drawPeriod(BillingPeriod billingPeriod) {

        }

        @Override
        public BillingPeriod getCurrent() {
            return null;
        }

        @Override
        public int getCurrentPeriodIndex() {
            return 0;
        }

        @Override
        public BillingPeriod getMostRecentPeriod() {
            return null;
        }

        @Override
        public BillingPeriod getPeriodAt(int selectedPeriodIndex) {
            return null;
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public void goToPeriod(BillingPeriod indexedBillingPeriod) {

        }

        @Override
        public void goToPeriod(int selectedPeriodIndex) {

        }

        @Override
        public void gotoNextPeriod() {

        }

        @Override
        public void gotoPreviousPeriod() {

        }

        @Override
        public void reload() {

        }

        @Override
        public void setNextPeriodButtonVisibility(int nextPeriodButtonVisibility) {

        }

        @Override
        public void setPreviousPeriodButtonVisibility(int previousPeriodButtonVisibility) {

        }

        @Override
        public void showContent() {

        }

        @Override
        public void showError() {

        }

        @Override
        public void showLoading() {

        }
    }
}
