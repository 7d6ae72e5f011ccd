/*
 * Runs a step-by-step plan setup wizard: a carrier step (0), five question steps (1 to 5: contract
 * type, plan type, ADSL, minutes, megabytes) and a summary step (6). Each step is a fragment
 * swapped into the activity's container. Every answer is stored in planQuestions, shown as a chip,
 * and used to re-filter the carrier's plans. Once six or fewer plans remain, or after the last
 * question, the filtered list is posted sticky on the event bus and a plan chooser is opened for a
 * result. The chosen plan leads to the summary, whose inputs go through SendPlanInfoToSC; the bus
 * reply starts a background save and billing. Stepping back undoes the last answer and chip along
 * with the fragment back stack, so these three must change together.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.sdk.core.SdkSettings;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.CustomPlanSummaryActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigADSL;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigBaseFragment;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigCarrier;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigContractType;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigMegas;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigMinutes;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigPlanType;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.ConfigSummary;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.MultiOptionConfigBaseFragment;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view.PlanSetupAssistantView;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.PlanFromRelation;
import com.zalrobex.tutarifa.classic.models.PlanQuestions;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnPlansFiltered;
import com.zalrobex.tutarifa.classic.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSendPlanInfo;
import com.zalrobex.tutarifa.classic.task.BillingProcess;
import com.zalrobex.tutarifa.classic.task.PlansAsyncLoader;
import com.zalrobex.tutarifa.classic.task.SendPlanInfoToSC;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.classic.utils.TopUpUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.login.usecase.UpdateSessionStatus;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.event.EventBusException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implements SelectOption so question fragments report a picked option through select, a skipped
 * one through skip, and a step back through skipPrevious. onCreate, onBackPressed,
 * onActivityResult and onDestroy mirror the activity callbacks of the same names.
 */
public class PlanSetupAssistantPresenter implements MultiOptionConfigBaseFragment.SelectOption {

    /** Construction
     *  =========================================================================================
     */

    private final PlanSetupAssistantView planSetupAssistantView;
    /**
     * Held weakly so the presenter does not keep the activity alive. Each use calls get()
     * directly, so every method here expects the activity to still exist.
     */
    private final WeakReference<PlanSetupAssistantActivity> planSetupAssistantActivityWeakReference;
    private final TrackerManager trackerManager;
    // Control of fragment show state
    private int currentFragmentId = 0;
    /**
     * Step to return to when backing out of the summary after a plan was chosen, or -1 when back
     * should undo the last answer and chip. Set in onChoosePlanActivityResultOk and cleared in
     * defaultGoBack.
     */
    private int previousFragmentId = -1;
    /**
     * Stays -1 until getParams reads the first step from the intent. After that the fast-forward
     * in getParams is not repeated.
     */
    private int firstFragmentId = -1;
    /**
     * Collects the carrier and each answer in order. removeLastInput drops the newest answer when
     * the user steps back or cancels the chooser.
     */
    private PlanQuestions planQuestions = new PlanQuestions();
    /**
     * One entry per answered question, in answer order. A null entry (EMPTY_CHIP, added at the
     * megabytes step) keeps the count matched to the answers but is never drawn.
     */
    private List<String> chips = new ArrayList<String>();
    /**
     * Country picked through onUserSelectCountry. It is passed to selectUnknownPlan on
     * confirmation, reverted on cancel, and tried first when saveUnknownPlanInfoFromSC resolves
     * the ISO.
     */
    private CountryCode selectedCountryCode;
    // Control of plans
    private ArrayList<Plan> plansFiltered = new ArrayList<>();
    /**
     * Unfiltered plan list of the picked carrier, copied in onCarrierItemPicked. setSelectedPlan
     * searches it, and getExtraPlans subtracts plansFiltered from it.
     */
    private ArrayList<Plan> allPlans = new ArrayList<>();
    /**
     * Plan chosen in the chooser. While it is non-null, updatePlans only refreshes the header
     * texts instead of filtering; defaultGoBack clears it.
     */
    private Plan selectedPlan;
    /**
     * Size of the last non-empty filter result. needShowAllPlans compares it with
     * MAXIMUM_PLANS_FOR_DISPLAY_INTO_PLAN_ASSISTANT to choose between another question and the
     * chooser.
     */
    private int numberOfPlans;
    // Flag to see the previous PlanUserConfig
    private int previousPlanId = -1;
    // Flag to track one event
    private boolean haveTrackEvent = true;
    // Flag to check if the assistant was opened from the welcome screen
    private boolean fromWelcomeActivity = false;
    // Flag to check user is going back
    private boolean isGoingBack = false;
    /**
     * When false, step 0 always shows the carrier list instead of taking the SIM carrier. goBack
     * clears it when leaving step 1, so returning to step 0 does not jump forward again.
     */
    private boolean autoSelectCarrierIfPossible = true;
    /**
     * Set while onClickCarrierText rewinds the steps, so skipPrevious calls do nothing.
     * onUserSelectCountry clears it.
     */
    private boolean autoSkipToCarrierConfig = false;
    /**
     * Stays set after step 6 is loaded so activity results, userClickFinishAssistant and
     * createPlanUserConfig can read and refresh the summary. Null before the summary is first
     * shown.
     */
    private ConfigSummary configSummaryFragment;
    /**
     * Country of the device identity captured in onCreate. restoreCountry writes it back when the
     * user closes from step 0.
     */
    private Country countryAux;
    /**
     * Last config id handled by select. A repeated select for the same config is ignored until
     * this goes back to -1, either in defaultGoBack or in onActivityResult.
     */
    private int currentConfigFragmentId = CURRENT_CONFIG_ID_INITIAL_STATE;
    /**
     * Set by goNextStep when the chooser opens after a skip. A later chooser cancel or summary
     * jump then also removes the last chip.
     */
    boolean removeChipOnBack = false;

    /**
     * Builds the view with three breadcrumb steps (carrier, plan, final) and this presenter as its
     * listener. No fragment is shown until onCreate runs.
     */
    public PlanSetupAssistantPresenter(final TrackerManager trackerManager, final PlanSetupAssistantActivity planSetupAssistantActivity) {
        this.planSetupAssistantActivityWeakReference = new WeakReference<>(planSetupAssistantActivity);
        this.trackerManager = trackerManager;
        this.planSetupAssistantView = new PlanSetupAssistantView.Builder(
                planSetupAssistantActivity, this)
                .breadcrumb(BREADCRUMB_STEPS)
                .build();
    }

    /** Chip methods
     *  =========================================================================================
     */

    private void addChip(String chip) {
        this.chips.add(chip);
        // Additions redraw without animation; removeLastChip redraws with animation.
        drawChips(false);
    }

    /**
     * Acts only on the welcome flow while the flag allows it. If the SIM reports a carrier, the
     * country caches are switched to that carrier's country and the carrier is picked as if
     * tapped, which may already advance to step 1 or open the chooser. Returning true tells
     * loadCurrentFragment to show no carrier list.
     */
    private boolean autoSelectCarrierIfPossible() {
        if (fromWelcomeActivity) {
            if (autoSelectCarrierIfPossible) {
                final Carrier carrier = Sim.getCarrierFromCurrentSim();
                if (carrier != null) {
                    this.resetCacheIfNecessaryFromAutoSelectedCarrier(carrier.getCountry());
                    this.onCarrierItemPicked(carrier);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets both caches only when no current country exists or its id differs from the carrier's.
     * An example is a SIM carrier whose country is not the stored one.
     */
    private void resetCacheIfNecessaryFromAutoSelectedCarrier(final Country carrierCountry) {
        Country currentCountry = Country.getCurrent();
        if (currentCountry == null || currentCountry.getId() != carrierCountry.getId()) {
            Country.resetCurrentCountryCache(carrierCountry.getIso());
            PlanFromRelation.resetPlanCache(carrierCountry.getIso());
        }
    }

    /**
     * Loads the filtered plans in the background through PlansAsyncLoader. onCarrierItemPicked
     * calls it only when the carrier has more than six plans and the wizard goes on with
     * questions.
     */
    private void cacheCarrierPlans() {
        new PlansAsyncLoader(this.getPlansFiltered()).executeTask();
    }

    /**
     * Handles two cases. After a jump to the summary, previousFragmentId returns straight to that
     * step and keeps its answer, since showConfigSummary already dropped it. Otherwise the last
     * chip (when withChip) and the last answer are removed and the index drops by one. Both cases
     * pop the top fragment, forget the chosen plan and re-arm select.
     */
    private void defaultGoBack(final boolean withChip) {
        if (previousFragmentId > -1) {
            currentFragmentId = previousFragmentId;
            previousFragmentId = -1;
        } else {
            if (withChip) {
                removeLastChip();
            }
            planQuestions.removeLastInput();
            currentFragmentId--;
        }
        // Step 0 is never added to the back stack, so popping from step 1 brings back the carrier
        // fragment.
        planSetupAssistantActivityWeakReference.get().getSupportFragmentManager().popBackStack();
        selectedPlan = null;
        planSetupAssistantView.updateViewsVisibility(currentFragmentId, true);
        // Re-arms select so the same config can be picked again on the step the user returned to.
        currentConfigFragmentId = CURRENT_CONFIG_ID_INITIAL_STATE;
    }

    /**
     * Builds one view per non-null chip. Only the last visible chip uses the layout with a close
     * mark and calls goBack when tapped; the others are plain. Example: chips ["A", "B", null]
     * give two views, "A" plain and "B" closable. With no visible chips, the view is told it is
     * empty.
     */
    private void drawChips(final boolean animate) {
        boolean isEmpty = false;
        int chipsSize = this.chips.size();
        int visibleChipsSize = getVisibleChipsSize();
        LinearLayout[] chipViews = new LinearLayout[visibleChipsSize];
        int counterVisibleChip = 0;
        for (int i = 0; i < chipsSize; i++) {
            final String chipText = this.chips.get(i);
            if (chipText != EMPTY_CHIP) {
                LinearLayout chipView;
                if (counterVisibleChip == visibleChipsSize - 1) {
                    // chipViews[counterVisibleChip] is still null at this point, and attachToRoot
                    // is false, so the view is inflated without being attached to a parent.
                    chipView = (LinearLayout) planSetupAssistantActivityWeakReference.get()
                            .getLayoutInflater().inflate(R.layout.control_chip,
                                    chipViews[counterVisibleChip], false);
                    (chipView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                } else {
                    chipView = (LinearLayout) planSetupAssistantActivityWeakReference.get()
                        .getLayoutInflater().inflate(R.layout.control_chip_no_x,
                                chipViews[counterVisibleChip], false);
                }
                TextView textView = (TextView) chipView.getChildAt(0);
                textView.setText(chipText);
                chipViews[counterVisibleChip] = chipView;
                counterVisibleChip ++;
            }
        }
        if (visibleChipsSize == 0) {
            isEmpty = true;
        }
        planSetupAssistantView.populateViews(chipViews, animate, isEmpty);
    }

    /**
     * Maps the ADSL answer to its label: -1 gives unknown, 0 without, 1 with. Any other value
     * gives null, which is stored as a hidden chip. The switch unboxes the Integer, so the value
     * must not be null.
     */
    private String getChipTextByADSLType(Integer adslType) {
        Timber.d("getChipTextByADSLType adslType %s", adslType);
        String chipText = null;
        Resources resources = planSetupAssistantActivityWeakReference.get().getResources();
        switch (adslType) {
            case -1:
                chipText = resources.getString(R.string.general_unknown);
                break;
            case 0:
                chipText = resources.getString(R.string.general_without_adsl);
                break;
            case 1:
                chipText = resources.getString(R.string.general_with_adsl);
                break;
        }
        return chipText;
    }

    /**
     * Maps the contract answer: -1 gives unknown, 0 private individual, 1 company or freelance.
     * Other values give null, and a null Integer would fail on unboxing.
     */
    private String getChipTextByContractType(Integer contractType) {
        String chipText = null;
        Resources resources = planSetupAssistantActivityWeakReference.get().getResources();
        switch (contractType) {
            case -1:
                chipText = resources.getString(R.string.general_unknown);
                break;
            case 0:
                chipText = resources.getString(R.string.general_particular);
                break;
            case 1:
                chipText = resources.getString(R.string.general_company_freelance);
                break;
        }
        return chipText;
    }

    /**
     * Maps the minutes range: -1 gives unknown, 0 zero, 1 the 1 to 200 range, 2 more than 200, 3
     * unlimited. Other values give a null, hidden chip.
     */
    private String getChipTextByMinutesRange(Integer minutesRange) {
        Timber.d("getChipTextByMinutesRange minutesRange %s", minutesRange);
        String chipText = null;
        Resources resources = planSetupAssistantActivityWeakReference.get().getResources();
        switch (minutesRange) {
            case -1:
                chipText = resources.getString(R.string.general_unknown);
                break;
            case 0:
                chipText = resources.getString(R.string.general_minutes_zero);
                break;
            case 1:
                chipText = resources.getString(R.string.general_minutes_1_200);
                break;
            case 2:
                chipText = resources.getString(R.string.general_minutes_m200);
                break;
            case 3:
                chipText = resources.getString(R.string.general_unlimited);
                break;
        }
        return chipText;
    }

    /**
     * Maps the plan type: -1 gives unknown, 0 contract, 1 prepayment. Other values give null.
     */
    private String getChipTextByPlanType(Integer planType) {
        Timber.d("getChipTextByPlanType planType %s", planType);
        String chipText = null;
        Resources resources = planSetupAssistantActivityWeakReference.get().getResources();
        switch (planType) {
            case -1:
                chipText = resources.getString(R.string.general_unknown);
                break;
            case 0:
                chipText = resources.getString(R.string.general_contract);
                break;
            case 1:
                chipText = resources.getString(R.string.general_prepayment);
                break;
        }
        return chipText;
    }

    /**
     * Analytics screen name for steps 0 to 6. Any other index gives null, which trackEvent passes
     * on unchanged.
     */
    private String getCurrentScreen() {
        String screen = null;
        switch (currentFragmentId) {
            case 0:
                screen = "s_plan_assistant_carrier";
                break;
            case 1:
                screen = "s_plan_assistant_contract_type";
                break;
            case 2:
                screen = "s_plan_assistant_plan_type";
                break;
            case 3:
                screen = "s_plan_assistant_bundle";
                break;
            case 4:
                screen = "s_plan_assistant_minutes";
                break;
            case 5:
                screen = "s_plan_assistant_mb";
                break;
            case 6:
                screen = "s_plan_assistant_summary";
                break;
        }
        return screen;
    }

    /**
     * Removes each filtered plan once from a copy of allPlans, matching by equals, which leaves
     * the carrier's plans the filter dropped. Example: all [p1, p2, p3] and filtered [p2] give
     * [p1, p3].
     */
    private List<Plan> getExtraPlans() {
        List<Plan> extraPlans = new ArrayList<>(allPlans);
        for (Plan plan : plansFiltered) {
            extraPlans.remove(plan);
        }
        return extraPlans;
    }

    /**
     * Reads the flow origin and the starting step from the extras, then advances with nextFragment
     * one step at a time until firstFragmentId is reached. The loop stops early only if isNextStep
     * is cleared, which happens when the device country ISO is null or unknown. A missing
     * first_fragment reads as 0, so nothing is skipped.
     */
    private void getParams(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (firstFragmentId == -1 && bundle != null) {
            fromWelcomeActivity = bundle.getBoolean(Extras.FROM_WELCOME);
            firstFragmentId = bundle.getInt(Extras.FIRST_FRAGMENT);

            boolean isNextStep = true;
            while(currentFragmentId < firstFragmentId && isNextStep) {
                if (currentFragmentId + 1 < CONFIG_STEPS && currentFragmentId + 1 == 0) {
                    RelationWeplanDeviceIdentity deviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
                    CountryCode countryCode = new CountryCode();
                    countryCode.setIsoCode(deviceIdentity.getCountryIso());
                    planQuestions.setCountryCode(countryCode);
                    if (deviceIdentity.getCountryIso() == null || Country.getCountryByISO(deviceIdentity.getCountryIso()) == null) {
                        isNextStep = false;
                    } else {
                        isGoingBack = false;
                        nextFragment();
                    }
                } else {
                    isGoingBack = false;
                    nextFragment();
                }
            }
        }
        // Read once. A missing extra gives -1, which makes handleClose save the unknown plan
        // instead of just finishing.
        if (previousPlanId == -1 && bundle != null) {
            previousPlanId = bundle.getInt(Extras.PREVIOUS_PLAN_ID, -1);
        }
    }

    /**
     * Counts the non-null chips, which are the ones drawChips turns into views; it sizes the chip
     * view array.
     */
    private int getVisibleChipsSize() {
        int result = 0;
        for (String chip : this.chips) {
            if (chip != null) {
                result ++;
            }
        }
        return result;
    }

    private void goBack() {
        goBack(true);
    }

    /**
     * At step 0, restores the onCreate country and closes the wizard. At step 1, undoes like any
     * step and, when a SIM carrier exists, reloads the carrier list with auto-selection off;
     * goToFragment(0) from index 0 is not a backward move, so it replaces the fragment instead of
     * popping. Other steps undo and re-filter with the remaining answers. isGoingBack() then
     * reports true.
     */
    private void goBack(final boolean withChip) {
        switch (currentFragmentId) {
            case 0:
                restoreCountry();
                handleClose();
                break;
            case 1:
                defaultGoBack(withChip);
                Carrier carrier = Sim.getCarrierFromCurrentSim();
                if (carrier != null) {
                    autoSelectCarrierIfPossible = false;
                    goToFragment(0);
                }
                break;
            default: {
                defaultGoBack(withChip);
                updatePlans();
                break;
            }
        }
        isGoingBack = true;
    }

    /**
     * Opens the chooser when six or fewer plans match, or after the megabytes step (config 5);
     * otherwise moves to the next question. Example: 7 plans leads to the next question, 4 plans
     * to the chooser. After a selection the chip just added is removed and removeChipOnBack is
     * false. After a skip no chip was added, and removeChipOnBack becomes true.
     */
    private void goNextStep(final int config, final boolean withChip) {
        if (!needShowAllPlans() || config == 5) {
            if (withChip) {
                removeLastChip();
            }
            removeChipOnBack = !withChip;
            this.showChoosePlanActivityIfNecessary();
        } else {
            this.nextFragment();
        }
    }

    /**
     * Returns a new fragment for the current step. At step 0 it returns null when the SIM carrier
     * was picked automatically. The summary is also kept in configSummaryFragment together with
     * the chosen plan. Each returned fragment gets the tracking flag and this presenter.
     */
    private Fragment loadCurrentFragment() {
        Fragment fragment = null;
        switch (this.currentFragmentId) {
            case 0:
                if (!autoSelectCarrierIfPossible()) {
                    fragment = new ConfigCarrier();
                    ((ConfigCarrier) fragment).setCountryCode(planQuestions.getCountryCode());
                }
                break;
            case 1:
                fragment = new ConfigContractType();
                break;
            case 2:
                fragment = new ConfigPlanType();
                break;
            case 3:
                fragment = new ConfigADSL();
                break;
            case 4:
                fragment = new ConfigMinutes();
                break;
            case 5:
                fragment = new ConfigMegas();
                break;
            case LAST_STEP_FRAGMENT_ID:
                configSummaryFragment = new ConfigSummary();
                configSummaryFragment.setPlanSelected(selectedPlan);
                fragment = configSummaryFragment;
                break;
        }
        if (fragment != null) {
            try {
                ((ConfigBaseFragment) fragment).setTrackEvent(haveTrackEvent);
                ((ConfigBaseFragment) fragment).setPlanSetupAssistantPresenter(this);
            } catch (NullPointerException e) {
                Timber.e(e, "LoadFragment no load any Fragment, be careful!");
            }
        }
        return fragment;
    }

    /**
     * True while more than six plans match, meaning another question is asked instead of opening
     * the chooser.
     */
    private boolean needShowAllPlans() {
        return numberOfPlans > MAXIMUM_PLANS_FOR_DISPLAY_INTO_PLAN_ASSISTANT;
    }

    private void nextFragment() {
        goToFragment(currentFragmentId + 1);
    }

    /**
     * Handles a dismissed chooser that was opened automatically. Except at step 0, it undoes the
     * answer that led there, drops the last chip when removeChipOnBack is set, and re-filters. At
     * step 0 only the back flag changes, because the carrier answer stays.
     */
    private void onChoosePlanActivityResultCanceled() {
        isGoingBack = true;
        if (currentFragmentId != 0) {
            planQuestions.removeLastInput();
            if (removeChipOnBack) {
                removeLastChip();
            }
            updatePlans();
        }
    }

    /**
     * Remembers the current step so back from the summary returns here. Plan ids -2 and -3 both
     * load the plan with id -2 and send it with no user config. -10000 closes the wizard. Any
     * other id opens the summary for that plan.
     */
    private void onChoosePlanActivityResultOk(final int selectedPlanId) {
        previousFragmentId = currentFragmentId;
        switch (selectedPlanId) {
            case -3:
            case -2:
                selectedPlan = (Plan) Plan.doQuery().byId(-2);
                this.saveUnknownPlan();
                break;
            case -10000:
                planSetupAssistantActivityWeakReference.get().finish();
                break;
            default:
                showConfigSummary(selectedPlanId);
        }
    }

    private void onCountryItemPicked(CountryCode countryCode) {
        planQuestions.setCountryCode(countryCode);
    }

    /**
     * Finishes the wizard right after starting the custom plan flow.
     */
    private void openCustomPlanAssistant() {
        planSetupAssistantActivityWeakReference.get().openActivity(CustomPlanSummaryActivity.class);
        planSetupAssistantActivityWeakReference.get().finish();
    }

    /**
     * NEW_TASK combined with CLEAR_TOP brings the main activity forward and clears activities
     * above an existing instance; then this one finishes.
     */
    private void openWeplanActivity() {
        Intent intent = new Intent(planSetupAssistantActivityWeakReference.get(), WeplanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        planSetupAssistantActivityWeakReference.get().startActivity(intent);
        planSetupAssistantActivityWeakReference.get().finish();
    }

    /**
     * An empty list is left unchanged but is still redrawn, with animation.
     */
    private void removeLastChip() {
        if (this.chips.size() > 0) {
            this.chips.remove(this.chips.size() - 1);
        }
        drawChips(true);
    }


    /**
     * Writes the ISO of the onCreate country back to the device identity, adds that country's
     * default taxes when it is known, and saves. Nothing happens when no country was captured or
     * no identity exists.
     */
    private void restoreCountry() {
        if (countryAux != null) {
            RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
            if (relationWeplanDeviceIdentity != null) {
                    relationWeplanDeviceIdentity.setCountryIso(countryAux.getIso());
                    Country country = Country.getCountryByISO(countryAux.getIso());
                    if (country != null) {
                        relationWeplanDeviceIdentity.setTaxes(country.getDefaultTaxes());
                    }
                    relationWeplanDeviceIdentity.save();
            }
        }
    }

    /**
     * Stores the chosen country in the device identity. Skipped when the code or the identity is
     * null.
     */
    private void saveCountrySelection(CountryCode countryCode) {
        if (countryCode != null) {
            RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
            if (relationWeplanDeviceIdentity != null) {
                    relationWeplanDeviceIdentity.updateCountry(countryCode);
            }
        }
    }

    /**
     * Sends the current selectedPlan with no user config; both callers set selectedPlan to the
     * plan with id -2 first.
     */
    private void saveUnknownPlan() {
        this.sendPlanInfoToSC(null);
    }

    /**
     * Order matters. The answer and chip are stored first, then the plans are re-filtered with
     * that answer, and only then goNextStep reads numberOfPlans to choose between the next
     * question and the chooser.
     */
    private void selectNextOption(final int currentConfig, final Integer clickOrigin, final boolean withChip) {
        updateState(currentConfig, clickOrigin, withChip);
        updatePlans();
        goNextStep(currentConfig, withChip);
    }

    /**
     * Used when closing from step 0 without a previous plan, and when the country warning is
     * confirmed. Selects plan id -2, saves the country, then sends.
     */
    private void selectUnknownPlan(final CountryCode countryCode) {
        selectedPlan = (Plan) Plan.doQuery().byId(-2);
        saveCountrySelection(countryCode);
        saveUnknownPlan();
    }

    /**
     * Value 0 tracks postpaid; every other value, including -1, tracks prepaid.
     */
    private void sendMixpanelTrackEvent(Integer planType) {
        if (planType == 0) {
            sendTrackToMixpanel(MixpanelTrack.Events.POSTPAID);
        } else {
            sendTrackToMixpanel(MixpanelTrack.Events.PREPAID);
        }
    }

    /**
     * Without a connection, an error dialog is shown and nothing is sent. Otherwise it registers
     * on the bus, catching and logging a repeat registration, so the reply reaches onEvent. It
     * then shows a non-cancelable loading dialog, which both reply handlers dismiss.
     */
    private void sendPlanInfoToSC(PlanUserConfig planUserConfig) {
        if (!NetworkUtils.isInternetAvailable()) {
            Utils.showErrorDialog(planSetupAssistantActivityWeakReference.get(),
                    planSetupAssistantActivityWeakReference.get().getString(R.string.general_error),
                    planSetupAssistantActivityWeakReference.get().getString(R.string.error_message_internet_not_available));
        } else {
            try {
                BusProvider.getInstance().register(this);
            } catch (EventBusException | IllegalArgumentException e) {
                Timber.w("bus already registered");
            }
            DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).loading().setNotCancelable().show();
            new SendPlanInfoToSC(planSetupAssistantActivityWeakReference.get(), planUserConfig, selectedPlan).execute();
        }
    }

    private void sendTrackToMixpanel(final String mixpanelEventName) {
        MixpanelTrack.Builder mixpanelTrack = new MixpanelTrack.Builder().event(mixpanelEventName)
                .addImei()
                .addCurrentWeplanGender()
                .addCurrentWeplanBirthday()
                .addCurrentCountry()
                .addCurrentWeplanEmail();
        // The carrier is added only when a selected plan with a carrier exists.
        if (selectedPlan != null && selectedPlan.getCarrier() != null) {
            mixpanelTrack.addCarrier(selectedPlan.getCarrier());
        }
        AnalyticUtils.trackEventInMixpanel(mixpanelTrack.build());
    }

    /**
     * Sets the selected plan from the list of all the plans of the carrier.
     * @param selectedPlanId the id of the selected plan
     */
    private void setSelectedPlan(final int selectedPlanId) {
        int allPlansSize = allPlans.size();
        boolean found = false;
        // Linear search that stops at the first id match. If nothing matches, selectedPlan keeps
        // its previous value.
        for (int i = 0; i < allPlansSize && !found; i++) {
            if (allPlans.get(i).getId() == selectedPlanId) {
                selectedPlan = allPlans.get(i);
                found = true;
            }
        }
    }

    /**
     * selectedPlan is set before updatePlans, so the header shows the plan's name instead of
     * re-filtering. The answer from the current step is undone here because defaultGoBack skips
     * that undo while previousFragmentId is set.
     */
    private void showConfigSummary(final int selectedPlanId) {
        setSelectedPlan(selectedPlanId);
        updatePlans();
        planQuestions.removeLastInput();
        if (removeChipOnBack) {
            removeLastChip();
        }
        goToFragment(LAST_STEP_FRAGMENT_ID);
    }

    /**
     * Offers the custom plan flow when no plan matches. The negative button only dismisses the
     * dialog.
     */
    private void showNoPlansFoundDialog() {
        new MaterialDialog.Builder(planSetupAssistantActivityWeakReference.get())
                .content(R.string.plan_conf_no_plans_found)
                .positiveText(R.string.general_create_plan)
                .negativeText(R.string.general_cancel)
                .autoDismiss(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openCustomPlanAssistant();
                    }
                })
                .show();
        trackEvent("show", "dialog_plan_not_found");
    }

    /**
     * Tracked only when an account exists.
     */
    private void trackEventsToMixpanel() {
        if (WeplanAccount.getCurrent() != null) {
            AnalyticUtils.trackEventInMixpanel(new MixpanelTrack.Builder().event(MixpanelTrack.Events.ONCE_OPEN_PLAN_ASSISTANT)
                    .addImei()
                    .addCurrentWeplanGender()
                    .addCurrentWeplanBirthday()
                    .build());
        }
    }

    private void trackFinishEventToFacebook() {
        AppEventsLogger logger = AppEventsLogger.newLogger(planSetupAssistantActivityWeakReference.get());
        logger.logEvent("finish_plan_assistant");
    }

    private void trackItemEvent(String itemId, String itemCategory, String itemName){
        trackerManager.sendItemEvent(itemId, itemCategory, itemName);
    }

    /**
     * Sends the first-open event, then saves the preference, so later openings skip it.
     */
    private void trackOncePlanAssistant() {
        Preferences preferences = Preferences.getInstance(planSetupAssistantActivityWeakReference.get());
        if (preferences.isFirstOpenPlanAssistant()) {
            this.trackEventsToMixpanel();
            preferences.saveFirstOpenPlanAssistant();
        }
    }

    /**
     * Step 0 and any unexpected index mark the carrier crumb active. Questions 1 to 5 pass the
     * carrier crumb and activate the plan crumb. The summary passes both and activates the final
     * crumb.
     */
    private void updateBreadcrumbIfNeeded() {
        switch (currentFragmentId) {
            case 0:
            default:
                this.updateBreadcrumbStepCarrier();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.updateBreadcrumbStepPlan();
                break;
            case 6:
                this.updateBreadcrumbStepFinal();
                break;
        }
    }

    private void updateBreadcrumbStepCarrier() {
        planSetupAssistantView.enableStep(Breadcrumb.CARRIER);
        planSetupAssistantView.disableStep(Breadcrumb.PLAN);
        planSetupAssistantView.disableStep(Breadcrumb.FINAL);
    }

    private void updateBreadcrumbStepFinal() {
        planSetupAssistantView.passStep(Breadcrumb.CARRIER);
        planSetupAssistantView.passStep(Breadcrumb.PLAN);
        planSetupAssistantView.enableStep(Breadcrumb.FINAL);
    }

    private void updateBreadcrumbStepPlan() {
        planSetupAssistantView.passStep(Breadcrumb.CARRIER);
        planSetupAssistantView.disableStep(Breadcrumb.FINAL);
        planSetupAssistantView.enableStep(Breadcrumb.PLAN);
    }

    /**
     * Refreshes the selected plan texts or, if no plan is selected, filters the plans
     * according to the answered plan questions.
     * @return true if a plan is selected or some plan matches the questions, false otherwise
     */
    private boolean updatePlans() {
        boolean valid = false;
        Timber.d("updatePlans start");
        long startTime = System.currentTimeMillis();

        // A chosen plan takes priority. Its carrier is refreshed before its name and color are
        // read.
        if (selectedPlan != null) {
            planSetupAssistantView.setSelectedPlanText(selectedPlan.getName().toUpperCase());
            selectedPlan.getCarrier().refresh();
            planSetupAssistantView.setCarrierText(selectedPlan.getCarrier().getName(), selectedPlan.getCarrier().getBackColor());
            valid = true;
        } else {
            // Filters by every stored answer. A null or empty result leaves plansFiltered and
            // numberOfPlans as they were and returns false. The plural text is set only when more
            // than one plan matches; for example, 12 plans gives the plural form with 12.
            ArrayList<Plan> plans = (ArrayList<Plan>) Plan.doUtils().getPlans(planQuestions);
            if (plans != null && !plans.isEmpty()) {
                numberOfPlans = plans.size();
                if (numberOfPlans > 1) {
                    Resources resources = planSetupAssistantActivityWeakReference.get().getResources();
                    String plansText = resources.getQuantityString(R.plurals.choose_plan_plans, numberOfPlans, numberOfPlans);
                    planSetupAssistantView.setChoosePlansText(plansText);
                }
                plansFiltered = plans;
                valid = true;
            }
        }

        long endTime = System.currentTimeMillis();
        long endTimeTotal = endTime - startTime;
        Timber.d("updatePlans finish in %s ms", endTimeTotal);
        return valid;
    }

    /**
     * Stores the answer for configs 1 to 5 and adds its chip only when selected, not when skipped.
     * Config 2 also sends the postpaid or prepaid event on skips. Config 5 adds a null chip, so
     * chips still hold one entry per answer for removeLastChip.
     */
    private void updateState(final int currentConfig, final Integer clickOrigin, final boolean withChip) {
        switch (currentConfig) {
            case 1:
                planQuestions.setContractType(clickOrigin);
                if (withChip) {
                    addChip(getChipTextByContractType(clickOrigin));
                }
                break;
            case 2:
                planQuestions.setPlanType(clickOrigin);
                if (withChip) {
                    addChip(getChipTextByPlanType(clickOrigin));
                }
                this.sendMixpanelTrackEvent(clickOrigin);
                break;
            case 3:
                planQuestions.setAdsl(clickOrigin);
                if (withChip) {
                    addChip(getChipTextByADSLType(clickOrigin));
                }
                break;
            case 4:
                planQuestions.setMinutes(clickOrigin);
                if (withChip) {
                    addChip(getChipTextByMinutesRange(clickOrigin));
                }
                break;
            case 5:
                planQuestions.setMegas(clickOrigin);
                if (withChip) {
                    addChip(EMPTY_CHIP);
                }
                break;
        }
    }

    /** Getter/Setter methods
     *  =========================================================================================
     */

    public int getCurrent() {
        return currentFragmentId;
    }

    public List<Plan> getPlansFiltered() {
        return plansFiltered;
    }

    /** Lifecycle
     *  =========================================================================================
     */

    public void goToFragment(final int fragmentId) {
        // This local flag hides the field and is not stored. Backward moves only pop the back
        // stack. Forward or same-index moves replace the container with a new fragment, which is
        // added to the back stack except at step 0.
        boolean isGoingBack = fragmentId < currentFragmentId;
        currentFragmentId = fragmentId;
        if (isGoingBack) {
            planSetupAssistantActivityWeakReference.get().getSupportFragmentManager().popBackStack();
        } else {
            FragmentTransaction fragmentTransaction = planSetupAssistantActivityWeakReference.get().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down,
                    R.anim.fragment_up, R.anim.fragment_down);
            Fragment fragment = loadCurrentFragment();
            // A null fragment at step 0 means onCarrierItemPicked ran inside loadCurrentFragment
            // and may already have advanced. The breadcrumb and views below then read the advanced
            // index, for example 1.
            if (fragment != null) {
                fragmentTransaction.replace(R.id.flay_container, fragment);
                if (currentFragmentId > 0) {
                    fragmentTransaction.addToBackStack(null);
                }
                // Lets the step change go through even after the activity's state was saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        updateBreadcrumbIfNeeded();
        planSetupAssistantView.updateViewsVisibility(currentFragmentId, false);
    }

    /**
     * Without a previous plan, the unknown plan is saved and sent. With one, the wizard just
     * closes.
     */
    public void handleClose() {
        if (previousPlanId == -1) {
            this.selectUnknownPlan(planQuestions.getCountryCode());
        } else {
            planSetupAssistantActivityWeakReference.get().finish();
        }
    }

    /**
     * Returns if the user is going back
     * @return true if the user is going back, false otherwise
     */
    @Override
    public boolean isGoingBack() {
        return isGoingBack;
    }

    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        // Any return from another activity re-arms select.
        currentConfigFragmentId = CURRENT_CONFIG_ID_INITIAL_STATE;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Extras.REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY:
                    if (configSummaryFragment != null) {
                        configSummaryFragment.loadContactsAssociation();
                    }
                    return;
                case Extras.REQUEST_FROM_FAVORITE_ACTIVITY:
                    if (configSummaryFragment != null) {
                        configSummaryFragment.loadFavorites();
                    }
                    return;
                case Extras.REQUEST_FROM_CHOOSE_PLAN_ACTIVITY:
                case Extras.REQUEST_FROM_CHOOSE_PLAN_ACTIVITY_MANUALLY:
                    // A missing id_plan reads as 0 and falls through to the summary branch.
                    int planId = data.getIntExtra("id_plan", 0);
                    onChoosePlanActivityResultOk(planId);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case Extras.REQUEST_FROM_CHOOSE_PLAN_ACTIVITY_MANUALLY:
                    // A cancelled manual list only refreshes the texts. The automatic one also
                    // undoes the last answer.
                    updatePlans();
                    break;
                case Extras.REQUEST_FROM_CHOOSE_PLAN_ACTIVITY:
                    onChoosePlanActivityResultCanceled();
                    break;
            }
        }
    }

    public void onBackPressed() {
        Timber.d("onBackPressed PlanSetupAssistantPresenter");
        goBack();
        // defaultGoBack does not update the breadcrumb, so it is refreshed here after every back
        // press.
        updateBreadcrumbIfNeeded();
    }

    /**
     * Stores the carrier and filters; the first result becomes allPlans. With more than six plans,
     * it shows the carrier name, preloads the plans and goes to step 1. With one to six, it opens
     * the chooser at once. With none, it offers the custom plan flow.
     */
    public void onCarrierItemPicked(@NonNull Carrier carrier) {
        Timber.d("onCarrierItemPicked carrier %s", carrier.getName());
        String carrierId = String.valueOf(carrier.getId());
        String carrierName = carrier.getName();
        trackItemEvent(carrierId, "select_carrier", carrierName);
        planQuestions.setCarrier(carrier);
        boolean planFiltered = updatePlans();
        if (planFiltered) {
            allPlans = new ArrayList<>(plansFiltered);
            if (needShowAllPlans()) {
                haveTrackEvent = true;
                planSetupAssistantView.setCarrierText(carrier.getName().toUpperCase(), carrier.getBackColor());
                this.cacheCarrierPlans();
                isGoingBack = false;
                nextFragment();
            } else {
                this.showChoosePlanActivityIfNecessary();
            }
        } else {
            this.showNoPlansFoundDialog();
        }
    }

    /**
     * Rewinds to step 0 with repeated goBack calls, tracking the change-carrier click once while
     * haveTrackEvent is set. autoSkipToCarrierConfig stays set until a country is chosen, so
     * skipPrevious does nothing during and after the rewind.
     */
    public void onClickCarrierText() {
        autoSkipToCarrierConfig = true;
        while (currentFragmentId > 0) {
            if (haveTrackEvent) {
                trackEvent("click", "change_carrier");
                haveTrackEvent = false;
            }
            goBack();
        }
    }

    /**
     * Order matters. The extras may advance currentFragmentId first. The starting country is then
     * captured for restoreCountry, the controls are built, and the current step is loaded.
     */
    public void onCreate() {
        this.getParams(planSetupAssistantActivityWeakReference.get().getIntent());
        if (RelationWeplanDeviceIdentity.getCurrent() != null) {
            countryAux = Country.getCountryByISO(RelationWeplanDeviceIdentity.getCurrent().getCountryIso());
        }
        this.planSetupAssistantView.initializeControls();
        this.planSetupAssistantView.initializeActionBar();
        this.goToFragment(currentFragmentId);
        this.trackOncePlanAssistant();
    }

    public void onDestroy() {
        // Pairs with the bus registration made in sendPlanInfoToSC.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Click origin 1 cancels a country change by resetting selectedCountryCode to the country held
     * in planQuestions.
     */
    public void onDialogWarningCancelClick(DialogFragment dialog, int clickOrigin) {
        switch (clickOrigin) {
            case 1:
                selectedCountryCode = planQuestions.getCountryCode();
                break;
        }
    }

    /**
     * Origins 1 and 3 confirm, saving the unknown plan with selectedCountryCode.
     */
    public void onDialogWarningOKClick(DialogFragment dialog, int clickOrigin) {
        switch (clickOrigin) {
            case 1:
            case 3:
                selectUnknownPlan(selectedCountryCode);
                break;
        }
    }

    /**
     * Error reply to a send: dismisses the loading dialog opened in sendPlanInfoToSC and shows a
     * generic warning.
     */
    public void onEvent(OnReceiveErrorFromSC OnReceiveErrorFromSC) {
        Timber.w("OnReceiveErrorFromSC");
        DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).dismissLoading();
        DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).warningMessage()
                .setBody(R.string.error_message_unknown_error)
                .show();
    }

    public void onSummaryEditTextFocusChanged() {
        planSetupAssistantView.switchVisibility();
    }

    public void onSummaryInputsAccepted(PlanUserConfig planUserConfig) {
        this.sendPlanInfoToSC(planUserConfig);
    }

    /**
     * A change-country event is tracked only when a different country was already selected.
     * Countries known to the app go into planQuestions; any other country opens the not-available
     * dialog.
     */
    public void onUserSelectCountry(CountryCode countryCode) {
        autoSkipToCarrierConfig = false;
        if (this.selectedCountryCode != null && !this.selectedCountryCode.getIsoCode().equals(countryCode.getIsoCode())) {
            trackEvent("click", "change_country");
        }
        selectedCountryCode = countryCode;
        if (Country.existCountryForIso(countryCode.getIsoCode())) {
            onCountryItemPicked(countryCode);
        } else {
            planSetupAssistantView.showCountryNotInWeplanDialog();
        }
    }

    /**
     * This method is fired when a configuration has been selected in the plan setup assistant
     * @param currentConfig indicates the current plan setup assistant configuration
     * @param clickOrigin the option selected for that configuration
     */
    @Override
    public void select(final int currentConfig, final Integer clickOrigin) {
        // Ignores a second select for the same config, such as a double tap, until
        // currentConfigFragmentId is reset.
        if (currentConfigFragmentId != currentConfig) {
            currentConfigFragmentId = currentConfig;
            isGoingBack = false;
            this.selectNextOption(currentConfig, clickOrigin, true);
        }
    }

    /**
     * Shows the ChoosePlanActivity with the plans calculated in the last filter operation
     * The ChoosePlanActivity can be shown if there is 1 plan or more after the filter operation
     * If there are no plans the ChoosePlanActivity won't be shown
     */
    public void showChoosePlanActivityIfNecessary() {
        // The sticky post keeps the filtered and extra plans available on the bus after the
        // chooser starts, so it can read them later.
        if (plansFiltered != null && !plansFiltered.isEmpty()) {
            BusProvider.getInstance().postSticky(new OnPlansFiltered(plansFiltered, getExtraPlans()));
            planSetupAssistantActivityWeakReference.get().openActivityForResult(ChoosePlanActivity.class, Extras.REQUEST_FROM_CHOOSE_PLAN_ACTIVITY);
            Animations.activityTransitionUpInNoAlphaDownNoAnimation(planSetupAssistantActivityWeakReference.get());
        } else {
            this.showNoPlansFoundDialog();
        }
    }

    public void showChoosePlanActivityManuallyIfNecessary() {
        if (plansFiltered == null || plansFiltered.isEmpty()) {
            this.showNoPlansFoundDialog();
        } else {
            // Same as the automatic path but with its own request code, so onActivityResult treats
            // a cancel as a refresh only.
            this.trackEvent("click", "plan_list");
            BusProvider.getInstance().postSticky(new OnPlansFiltered(plansFiltered, getExtraPlans()));
            planSetupAssistantActivityWeakReference.get().openActivityForResult(ChoosePlanActivity.class, Extras.REQUEST_FROM_CHOOSE_PLAN_ACTIVITY_MANUALLY);
            Animations.activityTransitionUpInNoAlphaDownNoAnimation(planSetupAssistantActivityWeakReference.get());
        }
    }

    /**
     * This method is fired when a configuration is skipped in the plan setup assistant
     *
     * @param currentConfig indicates the current plan setup assistant configuration
     * @param clickOrigin   the option stored for that configuration
     */
    @Override
    public void skip(int currentConfig, Integer clickOrigin) {
        // A skip stores clickOrigin as the answer but adds no chip.
        this.selectNextOption(currentConfig, clickOrigin, false);
    }

    @Override
    public void skipPrevious(int currentConfig) {
        // Ignored while autoSkipToCarrierConfig is set. Otherwise it steps back without removing a
        // chip, matching skip, which added none.
        if (!autoSkipToCarrierConfig) {
            goBack(false);
        }
    }

    public void trackEvent(String action, String label) {
        // Events are tagged with the current step's screen name, which is null outside steps 0 to
        // 6.
        String currentScreen = getCurrentScreen();
        trackerManager.sendEvent(currentScreen, action, label);
    }

    public void trackNotificationEvent(String action, String label) {
        trackerManager.sendEvent("notification", action, label);
    }

    public void trackScreen(final String screen) {
        trackerManager.sendScreen("plan_assistant", screen);
    }

    /**
     * Needs a summary fragment and a chosen plan. A prepaid plan with negative credit left shows
     * an error and sends nothing. Otherwise the finish events go to analytics and the config is
     * sent. Without a chosen plan, only a log entry is written.
     */
    public void userClickFinishAssistant() {
        if (selectedPlan != null) {
            Timber.d("userClickFinishAssistant, selected plan %s", selectedPlan.getName());
            PlanUserConfig planUserConfig = createPlanUserConfig();
            if (selectedPlan.isPrepaidPlan() && planUserConfig.getCreditLeft() < 0) {
                configSummaryFragment.showErrorCreditLeft();
            } else {
                trackEvent("click", "finish_plan_assistant");
                trackFinishEventToFacebook();
                MixpanelTrack.Builder mixpanelTrack = new MixpanelTrack.Builder().event(MixpanelTrack.Events.START_WEPLAN)
                        .addImei()
                        .addCurrentWeplanGender()
                        .addCurrentWeplanBirthday()
                        .addCurrentCountry()
                        .addCurrentWeplanEmail();
                if (selectedPlan != null) {
                    mixpanelTrack.addPlan(selectedPlan);
                    if (selectedPlan.getCarrier() != null) {
                        mixpanelTrack.addCarrier(selectedPlan.getCarrier());
                    }
                }

                AnalyticUtils.trackEventInMixpanel(mixpanelTrack.build());
                this.onSummaryInputsAccepted(planUserConfig);
            }
        } else {
            Timber.e("planSelected is not defined here!!");
            FirebaseCrashlytics.getInstance().log("selectedPlan is not defined here, something is wrong...");
        }
    }

    /** Event callbacks
     *  =========================================================================================
     */

    public void onEvent(OnSendPlanInfo onSendPlanInfo) {
        // Reply from SendPlanInfoToSC. On success, the unknown-plan or known-plan save runs in the
        // background and dismisses the loading dialog when done; on failure, the dialog is
        // dismissed here and a warning is shown. The known path rebuilds the config from the
        // summary fragment, so that fragment must still be set.
        Timber.d("onSendPlanInfo");
        if (onSendPlanInfo.wereValuesSaved) {
            if (onSendPlanInfo.isUnknownPlan) {
                new saveUnknownPlanInfoFromSC().execute();
            } else {
                new saveKnownPlanInfoFromSC(createPlanUserConfig()).execute();
            }
        } else {
            DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).dismissLoading();
            DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).warningMessage()
                    .setBody(R.string.error_message_unknown_error)
                    .show();
        }
    }

    /**
     * Background save for a chosen plan: country, top-up from the config and plan, and login
     * status. Back on the main thread it closes the loading dialog and starts billing with its
     * check launched automatically.
     */
    private class saveKnownPlanInfoFromSC extends AsyncTask {
        private PlanUserConfig planUserConfig;

        public saveKnownPlanInfoFromSC(PlanUserConfig planUserConfig) {
            this.planUserConfig = planUserConfig;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            saveCountrySelection(planQuestions.getCountryCode());
            TopUpUtils.saveTopUpFromPlanUserCofigAndPlan(planUserConfig, selectedPlan);
            new UpdateSessionStatus().logUserIn();
            return null;
        }

        public void execute() {
            // Runs on the shared thread pool instead of the default serial executor.
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).dismissLoading();
            boolean autoLaunchCheckProcess = true;
            new BillingProcess(planSetupAssistantActivityWeakReference.get(), autoLaunchCheckProcess).executeTask();
            // The callback only returns null.
            SdkSettings.INSTANCE.requestMarquetShare(() -> {
                return null;
            });
        }
    }

    private class saveUnknownPlanInfoFromSC extends AsyncTask {
        /**
         * Tries in order: the country picked in the dialog, the SIM carrier's country, then
         * SIMInfo's first and second ISO. It can still return null.
         */
        private String getCountryIsoCode() {
            String countryIso = null;
            if (selectedCountryCode != null) {
                countryIso = selectedCountryCode.getIsoCode();
            }
            Carrier carrier = Sim.getCarrierFromCurrentSim();
            if (countryIso == null && carrier != null) {
                countryIso = carrier.getCountry().getIso();
            }
            if (countryIso == null) {
                countryIso = SIMInfo.getInstance().getCountryIso1();
                if (countryIso == null) {
                    countryIso = SIMInfo.getInstance().getCountryIso2();
                }
            }
            return countryIso;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Update the country ISO and taxes of the current device identity
            RelationWeplanDeviceIdentity relationWPDI = RelationWeplanDeviceIdentity.getCurrent();
            String isoCountryCode = getCountryIsoCode();
            relationWPDI.setCountryIso(isoCountryCode);
            // A country unknown to the app stores zero taxes.
            Country country = Country.getCountryByISO(isoCountryCode);
            if (country != null) {
                relationWPDI.setTaxes(country.getDefaultTaxes());
            } else {
                relationWPDI.setTaxes(0.0f);
            }
            relationWPDI.save();
            new UpdateSessionStatus().logUserIn();
            return null;
        }

        public void execute() {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            DialogsCenter.with(planSetupAssistantActivityWeakReference.get()).dismissLoading();
            // Calls not yet linked to a line plan are assigned to the current one.
            assignCurrentRelationLinePlanToSentCalls();
            String countryIso = RelationWeplanDeviceIdentity.getCurrent().getCountryIso();
            boolean isLocalCountryIso = Country.existCountryForIso(countryIso);
            boolean autoLaunchCheckProcess = false;
            // Billing is told whether the stored ISO is a country known to the app, and its check
            // is not launched automatically.
            new BillingProcess(planSetupAssistantActivityWeakReference.get(), isLocalCountryIso, autoLaunchCheckProcess).executeTask();
            SdkSettings.INSTANCE.requestMarquetShare(() -> {
                return null;
            });
            // Only the welcome flow opens the main activity here.
            if (fromWelcomeActivity) {
                openWeplanActivity();
            }
        }

    }

    /**
     * Reads the summary inputs. The quota and an amount discount are stored without the taxes of
     * the plan's country; a percentage discount is stored as entered. The unused discount kind is
     * set to zero. Requires configSummaryFragment and selectedPlan.
     */
    private PlanUserConfig createPlanUserConfig() {
        double quota = Utils.priceWithoutTaxes(configSummaryFragment.getQuota().doubleValue(), selectedPlan.getCountry());
        int billingDay = configSummaryFragment.getBillingDay();
        long permanence = configSummaryFragment.getPermanence();
        double discount = configSummaryFragment.getDiscount();
        double creditLeft = configSummaryFragment.getCreditLeft();
        PlanUserConfig planUserConfig = new PlanUserConfig();
        planUserConfig.setQuota(quota);
        planUserConfig.setBillingDay(billingDay);
        planUserConfig.setPermanence(permanence);
        planUserConfig.setCreditLeft(creditLeft);
        if (configSummaryFragment.isDiscountByAmountChecked()) {
            planUserConfig.setDiscountQuantity(Utils.priceWithoutTaxes(discount, selectedPlan.getCountry()));
            planUserConfig.setDiscountPercentage(0.0);
        } else {
            planUserConfig.setDiscountPercentage(discount);
            planUserConfig.setDiscountQuantity(0.0);
        }
        return planUserConfig;
    }

    /**
     * Links unassigned calls to the current line plan when one exists.
     */
    private void assignCurrentRelationLinePlanToSentCalls() {
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        if (currentRelationLinePlan != null) {
            Call.assignRelationLinePlanToUnassignedCalls(currentRelationLinePlan.getId());
        }
    }

    /** Constants
     *  =========================================================================================
     */

    public static final int LAST_STEP_FRAGMENT_ID = 6;
    /**
     * A null chip holds a place in chips without being drawn.
     */
    private static final String EMPTY_CHIP = null;
    private static final int CURRENT_CONFIG_ID_INITIAL_STATE = -1;
    /**
     * Seven steps, numbered 0 to 6.
     */
    private static final int CONFIG_STEPS = LAST_STEP_FRAGMENT_ID +1;
    /**
     * More matching plans than this keeps the wizard asking questions; this many or fewer opens
     * the chooser.
     */
    private static final int MAXIMUM_PLANS_FOR_DISPLAY_INTO_PLAN_ASSISTANT = 6;
    private static final int BREADCRUMB_STEPS = 3;

    /**
     * Breadcrumb step numbers passed to the view; there are BREADCRUMB_STEPS of them.
     */
    public static final class Breadcrumb {
        public static final int CARRIER = 1;
        public static final int PLAN = 2;
        public static final int FINAL = 3;
    }

    /**
     * Intent extra keys and request codes. The two chooser request codes are private, so only this
     * class can use them.
     */
    public static final class Extras {
        public static final String PREVIOUS_PLAN_ID = "previous_plan_id";
        public static final String FROM_WELCOME = "from_welcome";
        public static final String FIRST_FRAGMENT = "first_fragment";
        private static final int REQUEST_FROM_CHOOSE_PLAN_ACTIVITY = 1;
        public static final int REQUEST_FROM_CONTACT_ASSOCIATION_ACTIVITY = 2;
        public static final int REQUEST_FROM_FAVORITE_ACTIVITY = 3;
        private static final int REQUEST_FROM_CHOOSE_PLAN_ACTIVITY_MANUALLY = 4;
    }
}
