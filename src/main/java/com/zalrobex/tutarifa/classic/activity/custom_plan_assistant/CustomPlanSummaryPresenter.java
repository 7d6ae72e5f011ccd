/*
 * Drives the custom plan summary: it loads the saved answer lists for the main, calls, internet,
 * SMS and final steps, shows each answered step on the summary view, and opens the assistant
 * activity for a step when its ball is tapped. On resume it reloads every list, because the
 * assistant may have changed them. Saving registers the presenter on the event bus, shows a
 * loading dialog and runs MapCustomPlanQuestionsAndSendToSC. That task reports a PlanUserConfig
 * and later posts OnSendCustomPlan or OnReceiveErrorFromSC. On success a background task stores
 * the new line plan, resets alarms and starts billing, and the screen closes on OnBillingFinished.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.core.SdkSettings;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivityFragmentPresenter;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanCallsQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanFinalStepQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanInternetQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanMainQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanSmsQuestionList;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.PlanFromRelation;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnBillingFinished;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSendCustomPlan;
import com.zalrobex.tutarifa.classic.task.BillingProcess;
import com.zalrobex.tutarifa.classic.task.MapCustomPlanQuestionsAndSendToSC;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.SetCurrentDataConsumption;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import de.greenrobot.event.EventBusException;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import timber.log.Timber;

public class CustomPlanSummaryPresenter implements BaseActivityFragmentPresenter, MapCustomPlanQuestionsAndSendToSC.MapCustomPlanQuestionsActions {

    /**
     * Used when the assistant is opened for the main step with nothing saved, so that
     * onActivityResult can recognise that launch.
     */
    public static final int REQUEST_CODE_FROM_CUSTOM_PLAN_SUMMARY = 1;
    private final WeakReference<CustomPlanSummaryActivity> activityWeakReference;
    private final CustomPlanSummaryView customPlanSummaryView;
    private final TrackerManager trackerManager;

    private CustomPlanCallsQuestionList customPlanCallsQuestionList;
    private CustomPlanFinalStepQuestionList customPlanFinalStepQuestionList;
    private CustomPlanInternetQuestionList customPlanInternetQuestionList;
    private CustomPlanMainQuestionList customPlanMainQuestionList;
    private CustomPlanSmsQuestionList customPlanSmsQuestionList;

    private PlanUserConfig planUserConfig;

    /**
     * The view is created before loadSavedInfo because that method calls resetSteps on it.
     */
    public CustomPlanSummaryPresenter(TrackerManager trackerManager, CustomPlanSummaryActivity customPlanSummaryActivity, View rootView) {
        this.trackerManager = trackerManager;
        activityWeakReference = new WeakReference<>(customPlanSummaryActivity);

        customPlanSummaryView = new CustomPlanSummaryView(this, rootView);

        loadSavedInfo();

        // With no saved main list, the assistant opens straight away for the main step (type 0).
        // openQuestionList then uses the for-result launch.
        if (customPlanMainQuestionList == null) {
            Timber.w("No custom Plan Main Questions saved, open it ;)");
            openQuestionList(0);
        }
    }

    /**
     * Returns {value, unit} for the calls ball. For example, 100 minutes gives {"100", min
     * string}. An answer of 0 gives {price with taxes, cent per minute string}, or {"", ""} when
     * no price was answered.
     */
    private String[] getCallSummaryText() {
        String number = "";
        String unit = "";
        String price = "";

        switch (customPlanCallsQuestionList.getFirstMinutesAnswer()) {
            // -9 marks an unlimited answer
            case -9:
                number = activityWeakReference.get().getString(R.string.general_unlimited_a);
                break;
            case 0:
                Price price1 = customPlanCallsQuestionList.getFirstPriceAnswer();
                if (price1 != null) {
                    price = String.valueOf(price1.getPriceWithTaxes());
                    unit = activityWeakReference.get().getString(R.string.general_cent_min);
                }
                break;
            default:
                number = String.valueOf(customPlanCallsQuestionList.getFirstMinutesAnswer());
                unit = activityWeakReference.get().getString(R.string.general_min);
                break;
        }

        String[] nUnit = new String[2];

        // Only the unlimited and minutes cases fill number; the per-minute price case leaves it
        // empty and falls back to price.
        if (!TextUtils.isEmpty(number)) {
            nUnit[0] = number;
        } else {
            nUnit[0] = price;
        }

        nUnit[1] = unit;
        return nUnit;
    }


    /**
     * Builds {value, unit} for the internet ball in the same way as for calls. Here the price in
     * case 0 is read without a null check.
     */
    private String[] getInternetSummaryText() {
        String number = "";
        String unit = "";
        String price = "";

        switch (customPlanInternetQuestionList.getMBsAnswer()) {
            case -9:
                number = activityWeakReference.get().getString(R.string.general_unlimited);
                break;
            case 0:
                price = String.valueOf(customPlanInternetQuestionList.getPriceAnswer().getPriceWithTaxes());
                unit = activityWeakReference.get().getString(R.string.general_cent_MB);
                break;
            default:
                // The quota is in MB. When Utils.isGB accepts it, it is shown converted with a GB
                // unit; otherwise the raw MB count is shown with an MB unit.
                int quota = customPlanInternetQuestionList.getMBsAnswer();

                if (Utils.isGB(quota)) {
                    number = Utils.convertDataUnitsFromMB(quota, false);
                    unit = activityWeakReference.get().getString(R.string.general_gb);
                } else {
                    number = String.valueOf(quota);
                    unit = activityWeakReference.get().getString(R.string.general_mb);
                }

                break;
        }

        String[] nUnit = new String[2];

        if (!TextUtils.isEmpty(number)) {
            nUnit[0] = number;
        } else {
            nUnit[0] = price;
        }

        nUnit[1] = unit;
        return nUnit;
    }

    /**
     * Builds {value, unit} for the SMS ball: unlimited, price per SMS when the answer is 0, or the
     * SMS count otherwise.
     */
    private String[] getSmsSummaryText() {
        String number = "";
        String unit = "";
        String price = "";

        switch (customPlanSmsQuestionList.getFirstSmsAnswer()) {
            case -9:
                number = activityWeakReference.get().getString(R.string.general_unlimited);
                break;
            case 0:
                price = String.valueOf(customPlanSmsQuestionList.getFirstPriceAnswer().getPriceWithTaxes());
                unit = activityWeakReference.get().getString(R.string.general_cent_SMS);
                break;
            default:
                number = String.valueOf(customPlanSmsQuestionList.getFirstSmsAnswer());
                unit = activityWeakReference.get().getString(R.string.general_sms);
                break;
        }

        String[] nUnit = new String[2];

        if (!TextUtils.isEmpty(number)) {
            nUnit[0] = number;
        } else {
            nUnit[0] = price;
        }

        nUnit[1] = unit;
        return nUnit;
    }

    /**
     * Each load method does nothing while its list is unsaved, so a skipped step is neither filled
     * nor counted as finished.
     */
    private void loadCallInfo() {
        if (customPlanCallsQuestionList != null) {
            customPlanSummaryView.fillCallBall(getCallSummaryText());
            customPlanSummaryView.stepFinished();
        }
    }

    private void loadCarrierInMainBall(Carrier carrier) {
        customPlanSummaryView.fillMainBall(carrier);
    }

    /**
     * The final step has no ball content; it only counts as a finished step.
     */
    private void loadFinalStepInfo() {
        if (customPlanFinalStepQuestionList != null) {
            customPlanSummaryView.stepFinished();
        }
    }

    private void loadInternetInfo() {
        if (customPlanInternetQuestionList != null) {
            customPlanSummaryView.fillInternetBall(getInternetSummaryText());
            customPlanSummaryView.stepFinished();
        }
    }

    private void loadMainInfo() {
        if (customPlanMainQuestionList != null) {
            loadCarrierInMainBall(customPlanMainQuestionList.getCarrierSelected());
            setPlanSelected(customPlanMainQuestionList.getPlanNameSelected());
            customPlanSummaryView.stepFinished();
        }
    }

    /**
     * getSaved returns null for a list the user has not answered; the null checks in the load
     * methods and in the constructor rely on this.
     */
    private void loadSavedInfo() {
        CustomPlanSummaryActivity activity = activityWeakReference.get();
        customPlanMainQuestionList = CustomPlanMainQuestionList.getSaved(activity);
        customPlanCallsQuestionList = CustomPlanCallsQuestionList.getSaved(activity);
        customPlanSmsQuestionList = CustomPlanSmsQuestionList.getSaved(activity);
        customPlanInternetQuestionList = CustomPlanInternetQuestionList.getSaved(activity);
        customPlanFinalStepQuestionList = CustomPlanFinalStepQuestionList.getSaved(activity);
        // Steps are reset before the load methods run on resume, so each resume counts finished
        // steps from the currently saved lists only.
        customPlanSummaryView.resetSteps();
    }

    private void loadSmsInfo() {
        if (customPlanSmsQuestionList != null) {
            customPlanSummaryView.fillSmsBall(getSmsSummaryText());
            customPlanSummaryView.stepFinished();
        }
    }

    /**
     * Type numbers used here: 0 main, 1 calls, 2 internet, 3 SMS, 4 final step. The assistant
     * reads the type from the "questionListType" extra.
     */
    private void openQuestionList(@CustomPlanAssistantPresenter.QuestionsListType int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("questionListType", type);

        // Only the first launch, when nothing for the main step has been saved, waits for a
        // result; all other launches are plain, so backing out of them never closes the summary.
        if (type == 0 && customPlanMainQuestionList == null) {
            activityWeakReference.get().openActivityForResult(CustomPlanAssistantActivity.class, bundle, REQUEST_CODE_FROM_CUSTOM_PLAN_SUMMARY);
        } else {
            activityWeakReference.get().openActivity(CustomPlanAssistantActivity.class, bundle);
        }
    }

    /**
     * Runs on the background thread of saveCustomPlanFromSC, after the new plan is saved.
     */
    private static void restartAlarms(Context context, long permanence) {
        Timber.i("weplan_alarms -> go in billing period and permanence");

        // All limits are marked inactive first. Only the billing-period alarm is recreated, and
        // only while alert 1 is activated.
        AlertUtils.putNotActiveAllLimits();
        if (AlertUtils.isAlertActivated(1)) {
            AlarmsVarious.createAlarmBillingPeriod(context);
        }
        // A permanence of 0 or less turns the permanence alert off; any positive value turns it
        // on.
        if (permanence > 0) {
            Alert.activePermanence(context);
            Timber.i("weplan_alarms -> go in permanence because permanence > 0");
        } else {
            Alert.desactivePermanence();
        }
    }

    private void saveCountrySelection(Country country) {
        RelationWeplanDeviceIdentity relationDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        // Without a current device identity nothing is stored, and the country and plan caches are
        // left alone.
        if (relationDeviceIdentity != null) {
            relationDeviceIdentity.updateCountry(country);
            // Both caches are reset under the new country's ISO code, so later lookups reload for
            // that country.
            Country.resetCurrentCountryCache(country.getIso());
            PlanFromRelation.resetPlanCache(country.getIso());
        }
    }

    private void setPlanSelected(String planNameSelected) {
        customPlanSummaryView.setPlanSelected(planNameSelected);
    }

    private void trackScreen() {
        trackerManager.sendScreen("custom_plan_assistant", "s_custom_plan_summary");
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // onActivityResult runs before onResume reloads the lists, so the main list here is still
        // the one loaded earlier. If it is null and the assistant did not return RESULT_OK, the
        // user left without answering and the summary closes.
        if (requestCode == CustomPlanSummaryPresenter.REQUEST_CODE_FROM_CUSTOM_PLAN_SUMMARY && resultCode != Activity.RESULT_OK && customPlanMainQuestionList == null) {
            activityWeakReference.get().finish();
        }
    }

    public void onClickCallBall() {
        openQuestionList(1);
    }

    public void onClickFinalStep() {
        openQuestionList(4);
    }

    public void onClickInternetBall() {
        openQuestionList(2);
    }

    public void onClickMainBall() {
        openQuestionList(0);
    }

    public void onClickSmsBall() {
        openQuestionList(3);
    }

    public void onCloseClick() {
        activityWeakReference.get().finish();
    }

    public void onCreate() {
        trackScreen();
    }

    /**
     * The presenter is registered only in saveAndFinishCustomPlanQuest, so on a screen where
     * nothing was saved, unregister throws IllegalArgumentException; this is caught and logged.
     */
    public void onDestroy() {
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Timber.w("bus not registered nothing to unregister");
        }
    }

    /**
     * Reaches this presenter only after a save registered it on the bus. A failed save closes the
     * loading dialog before showing the generic error.
     */
    public void onEvent(OnSendCustomPlan onSendCustomPlan) {
        Timber.d("onSendCustomPlanToSC");
        if (onSendCustomPlan.isCustomValuesSaved) {
            // Storing the plan touches the database and alarms, so it runs on an AsyncTask instead
            // of the event thread.
            new saveCustomPlanFromSC(onSendCustomPlan).execute();
        } else {
            DialogsCenter.with(activityWeakReference.get()).dismissLoading();

            DialogsCenter.with(activityWeakReference.get()).warningMessage()
                    .setBody(R.string.error_message_unknown_error)
                    .show();
        }
    }

    @Override
        /* MapCustomPlanQuestionsActions */
    public void onPlanUserConfigParsed(@NonNull PlanUserConfig planUserConfig) {
        this.planUserConfig = planUserConfig;
    }

    @Override
    public void onResume() {
        // Each resume reloads every list and redraws the balls, picking up answers made in the
        // assistant since the last resume.
        loadSavedInfo();
        loadMainInfo();
        loadCallInfo();
        loadInternetInfo();
        loadSmsInfo();
        loadFinalStepInfo();
    }

    protected void saveAndFinishCustomPlanQuest() {
        // With no connection only an error dialog is shown; no loading dialog appears and nothing
        // is sent.
        if (!NetworkUtils.isInternetAvailable()) {
            Utils.showErrorDialog(activityWeakReference.get(), activityWeakReference.get().getString(R.string.general_error),
                    activityWeakReference.get().getString(R.string.error_message_internet_not_available));
        } else {
            // Registering twice throws, for example when save is tapped again after an error; the
            // exception is logged and the existing registration stays.
            try {
                BusProvider.getInstance().register(this);
            } catch (EventBusException | IllegalArgumentException e) {
                Timber.w("bus already registered");
            }

            // The loading dialog cannot be cancelled by the user. It is dismissed on
            // OnSendCustomPlan, on OnReceiveErrorFromSC, or after the plan is stored.
            DialogsCenter.with(activityWeakReference.get()).loading().setNotCancelable().show();

            // All five lists are passed as loaded, including any that are still null.
            new MapCustomPlanQuestionsAndSendToSC(activityWeakReference.get(), this, customPlanMainQuestionList,
                    customPlanCallsQuestionList, customPlanInternetQuestionList, customPlanSmsQuestionList,
                    customPlanFinalStepQuestionList).execute();
        }
    }

    /**
     * Closes the summary once billing ends; the billing run is started in
     * saveCustomPlanFromSC.onPostExecute.
     */
    public void onEvent(OnBillingFinished onBillingFinished) {
        activityWeakReference.get().finish();
    }

    public void onEvent(OnReceiveErrorFromSC e) {
        Timber.w("OnReceiveErrorFromSC");

        DialogsCenter.with(activityWeakReference.get()).dismissLoading();

        DialogsCenter.with(activityWeakReference.get()).warningMessage()
                .setBody(R.string.error_message_unknown_error)
                .show();
    }

    @Override
    public void onPause() {

    }

    /**
     * Inner class, so it uses the presenter's activity reference and planUserConfig. That config
     * is set by onPlanUserConfigParsed before this task runs.
     */
    private class saveCustomPlanFromSC extends AsyncTask {

        private final OnSendCustomPlan onSendCustomPlan;

        public saveCustomPlanFromSC(OnSendCustomPlan onSendCustomPlan) {
            this.onSendCustomPlan = onSendCustomPlan;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The new relation is built from the current one plus the plan that the server
            // returned.
            RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();

            RelationLinePlan.Builder nextRelationLinePlanBuilder = new RelationLinePlan.Builder(currentRelationLinePlan, onSendCustomPlan.getCustomPlan());

            WeplanAccount weplanAccount = WeplanAccount.getCurrent();
            // The active line is attached only when an account exists and its signup type is not
            // 0; otherwise the builder keeps what it took from the current relation.
            if (weplanAccount != null && weplanAccount.getSignupType() != 0) {
                nextRelationLinePlanBuilder.setLine(Line.getActiveLine());
            }

            nextRelationLinePlanBuilder.setQuota(planUserConfig.getQuota())
                    .setBillingDay(planUserConfig.getBillingDay())
                    .setPermanence(planUserConfig.getPermanence())
                    .build()
                    .save();

            // Re-read after the save, so the data usage and top-up below attach to the relation
            // that is now current.
            currentRelationLinePlan = RelationLinePlan.getCurrent();

            // A data-spent value of 0 or less records nothing.
            if (planUserConfig.getDataSpent() > 0) {
                new SetCurrentDataConsumption(currentRelationLinePlan).setMobileDataUsage((long) planUserConfig.getDataSpent());
            }

            // Only prepaid plans get an initial top-up of 0 that carries the user's remaining
            // credit. If it fails with IllegalArgumentException, the error is logged and the rest
            // of the save continues.
            if (onSendCustomPlan.getCustomPlan().isPrepaidPlan()) {
                double creditLeft = planUserConfig.getCreditLeft();
                try {
                    new TopUp.Builder(currentRelationLinePlan, 3)
                            .setCreditLeft(creditLeft)
                            .setTopUp(0)
                            .build()
                            .save();
                } catch (IllegalArgumentException e) {
                    Timber.e(e, "Error to create a initial TopUp");
                }
            }

            saveCountrySelection(onSendCustomPlan.getCustomPlan().getCountry());
            // The saved answer lists are cleared only after the plan is stored, so a failure
            // earlier in this method leaves the answers in place.
            Preferences.getInstance(activityWeakReference.get()).clearAllCustomQuestionListWithAnswers();

            restartAlarms(activityWeakReference.get(), planUserConfig.getPermanence());

            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);

            // Runs on the main thread, so the dialog and the billing start happen after every
            // background step has finished.
            DialogsCenter.with(activityWeakReference.get()).dismissLoading();
            new BillingProcess(activityWeakReference.get(), true).executeTask();

            // The callback passed here does nothing and returns null.
            SdkSettings.INSTANCE.requestMarquetShare(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    return null;
                }
            });
        }
    }
}
