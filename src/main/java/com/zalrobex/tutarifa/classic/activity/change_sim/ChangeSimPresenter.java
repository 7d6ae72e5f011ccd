/*
 * Drives the SIM-change flow for the current account: it picks which step ChangeSimView shows,
 * checks a newly typed phone number, builds a Sim from the active SIM's data and hands it to
 * SimUtils, then handles the OnRegisterNewLineAndSim bus event by saving the new line, SIM, device
 * relation and line-plan data. The user goes from the number-changed question, optionally through
 * phone entry and confirmation, to the plan question, and either plan answer starts the send.
 * State carries between steps: countryCode and newPhoneIntroduced from phone entry, line from
 * continueProcess or the active line, and planHasChanged, which picks the next screen when the
 * event arrives. onResume fills simInfo, which phone entry reads, and registers for the event;
 * onPause unregisters.
 */
package com.zalrobex.tutarifa.classic.activity.change_sim;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.models.mappers.RelationLinePlanFromJsonObjectMapper;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnRegisterNewLineAndSim;
import com.zalrobex.tutarifa.classic.task.SimUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONObject;

import timber.log.Timber;

public class ChangeSimPresenter extends BaseSimCheckPresenter
        implements ChangeSimView.OnChangeSimViewActions {

    /**
     * Calling-code values compared with countryCode.getPrefix() in isValidPhone to pick a
     * country-specific error text.
     */
    private final static int PREFIX_ARGENTINA = 54;
    private final static int PREFIX_MEXICO = 52;
    private CountryCode countryCode;
    private SIMInfo simInfo;
    /**
     * Set when the confirmation dialog with id 10 opens and cleared when its OK is handled, so a
     * second OK on that id does nothing.
     */
    private boolean isWaitingPhoneVerification = false;
    /**
     * Set by the plan-question answer and read in onEvent: true opens the plan setup assistant,
     * false the splash screen.
     */
    private boolean planHasChanged = false;

    /**
     * Line the new SIM is tied to: built from the typed number in continueProcess or taken from
     * the active line, then rebuilt with the server id in onEvent.
     */
    private Line line;
    private final WeplanAccount currentWeplanAccount;
    private Dialog waitingDialog;

    private CountryAdapter countryAdapter;
    private ChangeSimView changeSimView;
    /**
     * Kept from onUserEnterNewPhoneNumber until the user confirms the number and continueProcess
     * builds the line from it.
     */
    private String newPhoneIntroduced;
    private Preferences preferences;
    private final TrackerManager trackerManager;

    /**
     * With no current account the flow cannot run, so it goes straight to the splash screen and
     * finishes; changeSimView and preferences then stay null.
     */
    public ChangeSimPresenter(TrackerManager trackerManager, BaseActivity activity) {
        super(activity);
        this.trackerManager = trackerManager;
        currentWeplanAccount = WeplanAccount.getCurrent();

        if (currentWeplanAccount == null) {
            openSplash();
        } else {
            init(activity);
        }
    }

    /**
     * In each of these preference states the first screen is the number-changed question, with no back-stack
     * entry. Only the not-showed state also moves the flag to the to-show state.
     */
    private void init(BaseActivity activity) {
        changeSimView = new ChangeSimView(this, weakFragmentActivity);
        preferences = Preferences.getInstance(activity);
        if ((preferences.isMessageChangedSimShowed()
                || preferences.isMessageChangedSimUnset())
                && currentWeplanAccount != null) {
            goToAskPhoneNumberChangeStep(false);
        }
        if (preferences.isMessageChangedSimNotShowed() && currentWeplanAccount != null) {
            goToAskPhoneNumberChangeStep(false);
            preferences.setMessageChangedSimToShow();
        }
    }

    /**
     * Built once from CountryCode.getAllCountries(true) and reused, so later visits to phone entry
     * get the same list.
     */
    private CountryAdapter getCountryAdapter() {
        if (countryAdapter == null) {
            ArrayList<CountryCode> countries = CountryCode.getAllCountries(true);
            countryAdapter = new CountryAdapter(weakFragmentActivity.get(),
                    android.R.layout.simple_spinner_dropdown_item, countries);
        }
        return countryAdapter;
    }

    /**
     * Returns the adapter index whose ISO code matches the given one, ignoring case, and falls
     * back to the device locale's country when the SIM gives none. With no match it returns 0, the
     * first item. For example SIM code "ar" matching an item with code "AR" at index 7 returns 7,
     * and the loop stops there.
     */
    private int getCountryAdapterPositionForCurrentSIM(String countryIsoFromSIM) {
        boolean isCountryFound = false;
        int itemCount = 0;
        int result = 0;
        if (TextUtils.isEmpty(countryIsoFromSIM)) {
            try {
                Locale locale = Locale.getDefault();
                countryIsoFromSIM = locale.getCountry();
            } catch (MissingResourceException ex) {
                Timber.e(ex, "Country not found");
                countryIsoFromSIM = "";
            }
        }
        // Reads countryAdapter directly, so getCountryAdapter must have run first; goToInputPhone
        // ensures this because Java evaluates its arguments left to right.
        itemCount = countryAdapter.getCount();
        for (int i = 0; i < itemCount && !isCountryFound; i++) {
            CountryCode item = countryAdapter.getItem(i);
            if (item.getIsoCode().equalsIgnoreCase(countryIsoFromSIM)) {
                result = i;
                isCountryFound = true;
            }
        }
        return result;
    }

    /**
     * Uses the country picked in phone entry when one is set, otherwise the calling code of
     * Country.getCurrent().
     */
    private String getCountryCodePrefix() {
        String result;
        if (countryCode != null) {
            result = String.valueOf(countryCode.getPrefix());
        } else {
            result = String.valueOf(Country.getCurrent().getCountryCode());
        }
        return result;
    }

    private void goToAskPhoneNumberChangeStep(boolean addToBackStack) {
        Timber.d("goToChangeNumberPhone");
        changeSimView.showAskPhoneNumberChangeStep(addToBackStack);
    }

    private void goToAskPlanChangeStep(boolean addToBackStack) {
        Timber.d("goToAskPlanChangeStep");
        changeSimView.showChangePlan(addToBackStack);
    }

    private void goToInputPhone(boolean addToBackStack) {
        Timber.d("goToInputPhone");
        changeSimView.showInputNewPhone(
                addToBackStack,
                getCountryAdapter(),
                getCountryAdapterPositionForCurrentSIM(simInfo.getCountryIso1()));
    }

    /**
     * True when no current relation exists or the server id differs from it, so an unchanged
     * relation is not saved again.
     */
    private boolean isNewRelation(int idRemoteNewRelation) {
        boolean result = false;
        RelationWeplanDeviceIdentity currentRelation = RelationWeplanDeviceIdentity.getCurrent();
        if (currentRelation == null || idRemoteNewRelation != currentRelation.getId()) {
            result = true;
        }
        return result;
    }

    /**
     * Needs countryCode already set, as onUserEnterNewPhoneNumber does. An empty number puts the
     * empty-number error on the field and in a toast; an invalid one shows an error chosen by
     * prefix, e.g. prefix 52 gives the Mexico text, 54 the Argentina text, any other the general
     * one.
     */
    private boolean isValidPhone(String phone) {
        boolean result = false;
        if (TextUtils.isEmpty(phone)) {
            changeSimView.setErrorOnPhonenumber(R.string.general_number_empty);
            ToastController.showToastShort(R.string.general_number_empty);
        } else {
            boolean validPhone = Validator.isValidTelephone(phone, countryCode.getIsoCode());
            if (validPhone) {
                result = true;
            } else {
                int prefix = countryCode.getPrefix();
                switch (prefix) {
                    case PREFIX_MEXICO:
                        changeSimView.setErrorOnPhonenumber(R.string.general_phone_number_error_mexico);
                        ToastController.showToastShort(R.string.general_phone_number_error_mexico);
                        break;

                    case PREFIX_ARGENTINA:
                        changeSimView.setErrorOnPhonenumber(R.string.general_phone_number_error_argentina);
                        ToastController.showToastShort(R.string.general_phone_number_error_argentina);
                        break;

                    default:
                        changeSimView.setErrorOnPhonenumber(R.string.general_phone_number_error);
                        ToastController.showToastShort(R.string.general_phone_number_error);
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Starts the splash screen and finishes this activity, so back does not return into the flow.
     */
    private void openSplash() {
        Intent intent = new Intent();
        intent.setClass(weakFragmentActivity.get(), SplashActivity.class);
        weakFragmentActivity.get().startActivity(intent);
        weakFragmentActivity.get().finish();
    }

    /**
     * Null plan data stores nothing.
     */
    private void saveNewRelationLinePlan(JSONObject jsonDataNewPlans) {
        if (jsonDataNewPlans != null) {
            RelationLinePlanFromJsonObjectMapper mapper =
                    new RelationLinePlanFromJsonObjectMapper();
            mapper.map(jsonDataNewPlans).save();
        }
    }

    /**
     * The new relation is built from the old one, the server id and the new SIM, but saved only
     * when an old relation exists; the old one is set to status 0 only after the new one saves.
     */
    private void saveNewRelationWeplanDevice(int idNewRelation, Sim sim) {
        RelationWeplanDeviceIdentity oldRelation = RelationWeplanDeviceIdentity.getCurrent();
        RelationWeplanDeviceIdentity newRelation = new RelationWeplanDeviceIdentity
                .Builder(oldRelation, idNewRelation, sim)
                .build();
        if (oldRelation != null) {
            boolean save = newRelation.save();
            if (save) {
                oldRelation.setStatus(0);
                oldRelation.save();
            }
        }
    }

    /**
     * Builds the SIM from the server id, the line and the SIM details held by the base class; once
     * it saves, the previous current SIM gets status 0. A builder IllegalArgumentException is
     * logged and leaves the result null, which onEvent treats as a failure.
     */
    @Nullable
    private Sim saveNewSim(int idRemoteNewSim, Line newLine) {
        Sim newSim = null;
        try {

            Sim.Builder builder = new Sim.Builder(idRemoteNewSim,
                    newLine,
                    userSimCountryIso,
                    userImsi,
                    userSimSerialNumber,
                    userSimCarrier);
            newSim = builder.build();
            boolean simSaved = newSim.save();
            if (simSaved) {
                Sim currentSim = RelationWeplanDeviceIdentity.getCurrentSim();
                if (currentSim != null) {
                    currentSim.setStatus(0);
                    currentSim.save();
                }
            }
        } catch (IllegalArgumentException e) {
            Timber.e(e, "saveNewSim Error");
        }
        return newSim;
    }

    /**
     * Id 13 makes its OK click in onDialogWarningOKClick finish the activity.
     */
    private void showDialogFromErrorSC() {
        DialogsCenter.with(weakFragmentActivity.get())
                .warningMessage()
                .setId(13)
                .setBody(R.string.error_message_server_connection_error)
                .setOkMessage(R.string.general_ok)
                .show();
    }

    /**
     * Shows the number with its formatted country prefix for confirmation; id 10 sends OK on to
     * continueProcess, while the edit button only closes the dialog and leaves phone entry on
     * screen.
     */
    private void showDialogVerifyPhoneNumberBeforeContinue(String phone,
                                                           CountryCode countryCode) {
        isWaitingPhoneVerification = true;
        String completePhoneNumber = countryCode.getFormattedPrefix().concat(phone);
        String messageDialog = weakFragmentActivity.get().getString(R.string.signup_correct_phone_number,
                completePhoneNumber);
        DialogsCenter.with(weakFragmentActivity.get())
                .warningMessage()
                .setId(10)
                .setBody(messageDialog)
                .setCancelMessage(R.string.general_edit)
                .setOkMessage(R.string.general_accept)
                .show();
    }

    /**
     * Must follow showWaitingDialog, because it looks up the progress bar inside that dialog's
     * layout.
     */
    private void showProgressBarInWaitingDialog() {
        ProgressBar progressBar = (ProgressBar) waitingDialog
                .findViewById(R.id.pbWaiting);
        progressBar.setIndeterminateDrawable(weakFragmentActivity.get().getResources()
                .getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses a still-showing dialog before the reference is replaced, so an older one is not
     * left open with no handle to it.
     */
    private void showWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Mostraremos el diálogo indeterminado.
        waitingDialog = new Dialog(weakFragmentActivity.get());
        // Not cancelable, so back does not close it while the check runs.
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        waitingDialog.setTitle(R.string.general_checking_data);
        waitingDialog.show();
    }

    /**
     * Every flow event goes under the "s_change_sim" category.
     */
    private void trackEvent(String eventName) {
        trackerManager.sendEvent("s_change_sim", eventName);
    }

    private void trackScreen() {
        trackerManager.sendScreen("change_sim", "s_change_sim");
    }

    /**
     * Runs after the number is confirmed: closes the waiting dialog, hides the SIM image, builds
     * an unsaved line from the account, the typed number and the prefix, and shows the plan
     * question with no back-stack entry.
     */
    public void continueProcess() {
        dismissWaitingDialog();
        changeSimView.hiddenImageSim();
        line = new Line.Builder(currentWeplanAccount, newPhoneIntroduced,
                getCountryCodePrefix()).build();
        goToAskPlanChangeStep(false);
    }

    /**
     * With no step on the back stack it finishes the activity and returns false; true tells the
     * caller to pop back to the previous step.
     */
    public boolean onBackPressed() {
        boolean backToPreviousFragment = true;
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        int backStackEntryCount = fragmentActivity
                .getSupportFragmentManager().
                        getBackStackEntryCount();
        if (backStackEntryCount == 0) {
            fragmentActivity.finish();
            backToPreviousFragment = false;
        }

        return backToPreviousFragment;
    }

    public void onCreate() {
        trackScreen();
    }

    public void onDialogWarningCancelClick(DialogFragment dialog) {
        Timber.d("onDialogWarningCancelClick");
        dialog.dismiss();
    }

    /**
     * Ids come from this class: 10 is the number confirmation, 13 the connection error; any other
     * id is only dismissed.
     */
    public void onDialogWarningOKClick(DialogFragment dialog, int id) {
        Timber.d("onDialogWarningOKClick");
        dialog.dismiss();
        switch (id) {
            case 10:
                if (isWaitingPhoneVerification) {
                    isWaitingPhoneVerification = false;
                    showWaitingDialog();
                    showProgressBarInWaitingDialog();
                    continueProcess();
                }
                break;
            case 13:
                weakFragmentActivity.get().finish();
                break;
        }
    }

    /**
     * Handles the result of the SIM send. With valid data and a valid line id, the line is rebuilt
     * with that id and saved, then the SIM is saved against it. On success it saves the relation
     * when new, stores the plan data, closes both loading dialogs, opens the next screen by
     * planHasChanged, clears the pending-new-SIM preference and finishes.
     */
    @SuppressWarnings("unused")
    public void onEvent(OnRegisterNewLineAndSim event) {
        int idNewLine = event.isDataValid ? event.getIdNewLine() : Line.ID_LINE_INVALID;
        if (idNewLine != Line.ID_LINE_INVALID && line != null) {
            Line.Builder builder = new Line.Builder(idNewLine, line);
            line = builder.build();
            line.save();
        }

        // Invalid data skips the SIM save; a valid event with an invalid line id still saves the
        // SIM with the current line value.
        Sim newSaveSim = event.isDataValid ? saveNewSim(event.getIdNewSim(), line) : null;
        if (newSaveSim != null) {
            int idNewRelationWeplanDeviceIdentity = event.getIdNewRelationWeplanDeviceIdentity();
            if (isNewRelation(idNewRelationWeplanDeviceIdentity)) {
                saveNewRelationWeplanDevice(idNewRelationWeplanDeviceIdentity, newSaveSim);
            }
            JSONObject jsonDataNewPlans = event.getJsonDataNewRelationLinePlan();
            saveNewRelationLinePlan(jsonDataNewPlans);
            DialogsCenter.with(weakFragmentActivity.get()).dismissLoading();
            dismissWaitingDialog();
            if (planHasChanged) {
                openPlanSetupAssistant();
            } else {
                openSplash();
            }
            Preferences preferences1 = Preferences.getInstance(weakFragmentActivity.get());
            preferences1.cleanNewSimNotConfigurated();
            weakFragmentActivity.get().finish();
        } else {
            DialogsCenter.with(weakFragmentActivity.get()).dismissLoading();
            dismissWaitingDialog();
            DialogsCenter.with(weakFragmentActivity.get())
                    .warningMessage()
                    .setBody(R.string.error_message_unknown_error)
                    .show();
        }
    }

    /**
     * Registration with the bus is tied to the visible period of the screen, paired with onResume.
     */
    public void onPause() {
        BusProvider.getInstance().unregister(this);
    }

    public void onResume() {
        // checkSIM refreshes simInfo before any phone-entry step reads its SIM country.
        simInfo = checkSIM();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onUserEnterNewPhoneNumber(CountryCode countryCode, String newPhoneNumber) {
        // Stored before validation, because isValidPhone and getCountryCodePrefix both read it.
        this.countryCode = countryCode;
        boolean isValidPhone = isValidPhone(newPhoneNumber);
        if (isValidPhone) {
            trackEvent("changed_sim_accept");
            newPhoneIntroduced = newPhoneNumber;
            showDialogVerifyPhoneNumberBeforeContinue(newPhoneNumber, countryCode);
        }
    }

    /**
     * Shows phone entry without a back-stack entry, replacing the number question.
     */
    @Override
    public void onUserNewPhoneNumberView() {
        trackEvent("changed_number_yes");
        goToInputPhone(false);
    }

    @Override
    public void onUserNoNewPhoneNumberView() {
        // Keeps the number: takes the active line and shows the plan question with a back-stack
        // entry, so back returns to the number question.
        try {
            trackEvent("changed_number_no");
            line = Line.getActiveLine();
        } catch (NullPointerException e) {
            goToInputPhone(false);
        } finally {
            goToAskPlanChangeStep(true);
        }
    }

    /**
     * Both plan answers send the SIM the same way; only planHasChanged differs, and onEvent reads
     * it later.
     */
    @Override
    public void onUserSelectChangePlan() {
        Timber.d("onUserSelectChangePlan");
        trackEvent("changed_plan_yes");
        callChangeSimProcess();
        planHasChanged = true;
    }

    @Override
    public void onUserSelectNoChangePlan() {
        Timber.d("onUserSelectNoChangePlan");
        trackEvent("changed_plan_no");
        callChangeSimProcess();
        planHasChanged = false;
    }

    /**
     * Sends the data of the active SIM through SimUtils.
     */
    private void callChangeSimProcess() {
        SIMInfo simInfo = SIMInfo.getInstance();
        Sim.Builder builder = null;

        // Reads the active SIM's imsi, serial, country and carrier; a builder
        // IllegalArgumentException is recorded in Crashlytics with the account id and leaves
        // builder null, which leads to the error dialog with id 13.
        try {
            // Cargamos los datos de la sim.
            String imsi = simInfo.findImsiActive();
            String serial = simInfo.findSimSerialNumberActive();
            String country1 = simInfo.findSimCountryIsoActive();
            String company1 = simInfo.findSimCarrierActive();

            // Creamos el builder de Sim con los datos de la SIM activa.
            builder = new Sim.Builder(imsi, serial, country1, company1);
        } catch (IllegalArgumentException ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("idWeplanAccount", String.valueOf(currentWeplanAccount.getId()));
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if (builder != null) {
            // The line is attached only for a registered account.
            if (currentWeplanAccount != null && currentWeplanAccount.isRegistered()) {
                builder.setLine(line);
            }
            // Not cancelable, and stays up until onEvent dismisses it.
            DialogsCenter.with(weakFragmentActivity.get()).loading().setNotCancelable().show();
            Sim sim = builder.build();

            // Enviamos a SC los nuevos datos de la SIM.
            SimUtils simUtils = new SimUtils(weakFragmentActivity.get(), sim);
            simUtils.sendNewSimToSC();
        } else {
            showDialogFromErrorSC();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissWaitingDialog() {
        Timber.d("dismissWaitingDialog");
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Like openSplash, finishes this activity after starting the next one.
     */
    private void openPlanSetupAssistant() {
        // Vamos a la siguiente pantalla.
        Intent intent = new Intent();
        intent.setClass(weakFragmentActivity.get(), PlanSetupAssistantActivity.class);
        weakFragmentActivity.get().startActivity(intent);
        weakFragmentActivity.get().finish();
    }

    public void removeNotificationIfExits() {
        // Closes any open system dialogs.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        weakFragmentActivity.get().sendBroadcast(it);
    }
}
