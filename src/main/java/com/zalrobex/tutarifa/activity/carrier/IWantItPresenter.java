/*
 * Runs a multi-step flow for requesting a plan. It reads the plan and carrier from the launching
 * intent, collects and validates a phone number and email, and asks Lead to create a lead. It then
 * waits for a "createLead" broadcast through LeadReceiver. The field userSelectedOrigin records
 * which button started the request, so onCreateLeadReceived can choose between the final step, the
 * browser and the dialer. The receiver is registered in onResume and unregistered in onPause, so
 * results that arrive while the screen is paused reach no handler here.
 */
package com.zalrobex.tutarifa.activity.carrier;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Lead;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.LeadReceiver;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Validator;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Acts as the listener both for IWantItView's button callbacks and for LeadReceiver's lead
 * results.
 */
public class IWantItPresenter implements IWantItView.OnIWantItActions, LeadReceiver.OnLeadReceiverActions {

    /**
     * Callers must put these extras on the intent that starts IWantItActivity, or the read falls
     * back to 0 or null.
     */
    public static final String ID_CARRIER_KEY = "idCarrierKey";
    public static final String I_WANT_IT_ID_PLAN_KEY = "idPlanKey";
    public static final String I_WANT_IT_CONTRACTIBLE_TYPE_KEY = "contractibleTypeKey";
    public static final String PLAN_NAME_KEY = "planNameKey";
    private int planId;
    /**
     * Stays 0 unless a schedule is picked; it is sent with every lead that is created.
     */
    private int contactTimeFrame = 0;
    /**
     * Set to 1, 4 or 10 by the button that triggers createLead, and read back when the lead
     * broadcast arrives.
     */
    private int userSelectedOrigin = 0;
    /**
     * Types 1–5, 7 and 8 pick buttons directly; any other value falls back to the carrier's own
     * type.
     */
    private int planContratibleType;
    private boolean isRegisteredUser = false;
    /**
     * True while the user asks for a different number; it is only passed on for registered users.
     */
    private boolean isForOtherNumber = false;
    /**
     * Held weakly so the presenter does not keep a destroyed activity alive; most paths skip work
     * when it is gone.
     */
    private WeakReference<FragmentActivity> weakFragmentActivity;
    private IWantItView iWantItView;
    private LeadReceiver leadReceiver;
    private String planUrlLead;
    private String planName;
    private String phoneNumber;
    private String email;
    private Carrier carrier;


    /**
     * The intent is read before the view is built, so planName is already set when the first step
     * is shown.
     */
    public IWantItPresenter(FragmentActivity activity) {
        getPlanFromIntent(activity.getIntent());
        weakFragmentActivity = new WeakReference<>(activity);
        iWantItView = new IWantItView(this, weakFragmentActivity);
        goToPhoneNumberStep(false);
    }

    /**
     * Missing extras default to 0 or null; a null intent leaves every field at its default.
     */
    private void getPlanFromIntent(Intent intent) {
        if (intent != null) {
            planId = intent.getIntExtra(I_WANT_IT_ID_PLAN_KEY, 0);
            planContratibleType = intent.getIntExtra(I_WANT_IT_CONTRACTIBLE_TYPE_KEY, 0);
            planName = intent.getStringExtra(PLAN_NAME_KEY);
            int carrierId = intent.getIntExtra(ID_CARRIER_KEY, 0);
            carrier = Carrier.getById(carrierId);
        }
    }

    public void onResume() {
        initLeadReceiver();
    }

    public void onPause() {
        removeLeadReceiver();
    }

    /**
     * The same receiver instance is reused on each resume and listens only for the "createLead"
     * action in the default category.
     */
    private void initLeadReceiver() {
        if (leadReceiver == null) {
            leadReceiver = new LeadReceiver(this);
        }

        final IntentFilter filterCheck = new IntentFilter();
        filterCheck.addAction("createLead");
        filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            fragmentActivity.registerReceiver(leadReceiver, filterCheck);
        }
    }

    private void removeLeadReceiver() {
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            fragmentActivity.unregisterReceiver(leadReceiver);
        }
    }

    /**
     * With two or more back-stack entries the top one is popped, for example returning from the
     * schedule step; with one or none the activity finishes instead of showing an empty container.
     */
    public void onBackPressed() {
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStackImmediate();
            } else {
                exitActivity();
            }
        }
    }

    /**
     * The transition animation is applied right after finish so it replaces the default exit
     * transition.
     */
    private void exitActivity() {
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            fragmentActivity.finish();
            Animations.activityTransitionDownInDownOut(fragmentActivity);

        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void openDialer(String phoneNumber) {
        String phoneUriString = "tel:" + phoneNumber;
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phoneUriString));
        fragmentActivity.startActivity(intent);
    }

    /**
     * Each step method logs a screen view, then asks the view to show that step; back is passed
     * through for the view to use.
     */
    private void goToFinalStep(boolean back) {
        Timber.d("goToFinalStep");
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ComparadorDeTarifa_LaQuiero_QueMeLLamenProntoHablamos");
        iWantItView.showFinalStep(back);
    }

    private void goToScheduleCallStep(boolean back) {
        Timber.d("goToScheduleCallStep");
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ComparadorDeTarifa_LaQuiero_QueMeLLamenHora");
        iWantItView.showScheduleCallStep(back);
    }


    private void goToPhoneNumberStep(boolean back) {
        Timber.d("goToPhoneNumberStep");
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ComparadorDeTarifa_LaQuiero");
        iWantItView.showPhoneNumberStep(back, planName);
    }

    @Override
    public void onExitButtonClick() {
        exitActivity();
    }

    /**
     * Called by the view once the phone-number step is visible. Registered users get their
     * account's email and number prefilled, and a null value leaves the matching input section
     * shown.
     */
    @Override
    public void onShowPhoneNumberStep() {
        Timber.d("onShowPhoneNumberStep");
        isRegisteredUser = WeplanAccount.getCurrent().isRegistered();
        String userEmail = null;
        String userPhoneNumber = null;

        if (TextUtils.isEmpty(planUrlLead)) {
            iWantItView.hideButtonOpenPlanUrl();
        }


        if (isRegisteredUser) {
            userEmail = getUserEmail();
            userPhoneNumber = getUserPhoneNumber();

        }
        setEmailAndShowIfNeedIt(userEmail);
        setPhoneNumberAndShowIfNeedit(userPhoneNumber);
        checkContractibleType();
    }

    /**
     * Picks the visible buttons from the plan's type. For example, type 3 shows call-me and
     * open-URL and hides call-to, while types 0 or 6 reach the default branch and defer to the
     * carrier.
     */
    private void checkContractibleType() {
        switch (planContratibleType) {
            case 1:
                Timber.d("checkContractibleType CARRIER CALL");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.hideButtonOpenPlanUrl();
                break;
            case 2:
                Timber.d("checkContractibleType ONLINE");
                iWantItView.hideButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.showButtonOpenPlanUrl();
                break;
            case 3:
                Timber.d("checkContractibleType CARRIER_CALL_AND_ONLINE CALL");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.showButtonOpenPlanUrl();
                break;
            case 4:
                Timber.d("checkContractibleType WEPLAN_CALL");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.hideButtonOpenPlanUrl();
                break;
            case 5:
                Timber.d("checkContractibleType WEPLAN_CALL_AND_ONLINE");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.showButtonOpenPlanUrl();
                break;
            case 7:
                Timber.d("checkContractibleType CALL_TO_AND_ONLINE");
                iWantItView.hideButtonCallMe();
                iWantItView.showButtonCallTo();
                iWantItView.showButtonOpenPlanUrl();
                break;
            case 8:
                Timber.d("checkContractibleType CALL_TO");
                iWantItView.hideButtonCallMe();
                iWantItView.showButtonCallTo();
                iWantItView.hideButtonOpenPlanUrl();
                break;
            default:
                Timber.d("checkContractibleType check carrier");
                checkCarrierContractibleType();
                break;
        }
    }

    /**
     * Uses the carrier read from the intent and leaves the call-to button as it was. Types 1 and 4
     * show only call-me, 2 shows only open-URL, 3 and 5 show both, and any other type closes the
     * screen.
     */
    private void checkCarrierContractibleType() {
        Timber.d("checkCarrierContractibleType %s", carrier.getContractibleType());
        switch (carrier.getContractibleType()) {
            case 1:
            case 4:
                Timber.d("checkCarrierContractibleType CONTRACTIBLE_CALL");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonOpenPlanUrl();
                break;
            case 2:
                Timber.d("checkCarrierContractibleType CONTRACTIBLE_ONLINE");
                iWantItView.hideButtonCallMe();
                iWantItView.showButtonOpenPlanUrl();
                break;
            case 3:
            case 5:
                Timber.d("checkCarrierContractibleType CALL_AND_ONLINE");
                iWantItView.showButtonCallMe();
                iWantItView.showButtonOpenPlanUrl();
                break;
            default:
                Timber.e("this carrier is NOT contratible! you must leave here!");
                exitActivity();
                break;
        }
    }

    /**
     * Returns null when there is no current account or line, so callers treat it as an empty
     * field.
     */
    private String getUserPhoneNumber() {
        String phoneNumber = null;
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            Line line = weplanAccount.getLine();
            if (line != null) {
                phoneNumber = line.getPhoneNumber();
            }
        }
        return phoneNumber;
    }

    private String getUserEmail() {
        String email = null;
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            email = weplanAccount.getEmail();
        }
        return email;
    }

    /**
     * Clears both inputs and passes null, so both sections are shown for manual entry.
     */
    @Override
    public void onCheckForOtherPhoneNumber() {
        isForOtherNumber = true;
        iWantItView.cleanPhoneNumberAndEmailField();
        setPhoneNumberAndShowIfNeedit(null);
        setEmailAndShowIfNeedIt(null);
        iWantItView.showKeyboardForPhoneNumber();
    }

    /**
     * Restores the values stored on the current account, whatever the registration state.
     */
    @Override
    public void onUncheckForOtherPhoneNumber() {
        isForOtherNumber = false;
        setPhoneNumberAndShowIfNeedit(getUserPhoneNumber());
        setEmailAndShowIfNeedIt(getUserEmail());
    }


    /**
     * The field is updated even when empty. An empty number shows the input with the keyboard; a
     * known number is written into the view and its section is hidden.
     */
    private void setPhoneNumberAndShowIfNeedit(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (TextUtils.isEmpty(phoneNumber)) {
            iWantItView.showPhoneNumberSection();
            iWantItView.showKeyboardForPhoneNumber();
        } else {
            iWantItView.setPhoneNumber(phoneNumber);
            iWantItView.hidePhoneNumberSection();
        }
    }

    /**
     * Unlike the phone setter, the view's email is set in both branches, so a null also clears the
     * field.
     */
    private void setEmailAndShowIfNeedIt(String email) {
        this.email = email;
        iWantItView.setEmail(email);
        if (TextUtils.isEmpty(email)) {
            iWantItView.showEmailSection();
            iWantItView.showKeyboardForEmail();
        } else {
            iWantItView.hideEmailSection();
        }
    }

    /**
     * Email is optional here. For plan types 4 and 5 the flow moves to the schedule step and the
     * lead is created later in onClickButtonSelectSchedule; any other type creates it now with
     * origin 1. The stored email is taken from the view, not from the argument.
     */
    @Override
    public void onClickButtonCallMe(String phoneNumber, String email) {
        Timber.d("onClickButtonCallMe phoneNumber: %s email: %s", phoneNumber, email);
        if (isPhoneNumberFieldFilledAndValid(phoneNumber) && isEmailValidWhenFilled(email)) {
            this.email = iWantItView.getEmail();
            this.phoneNumber = phoneNumber;
            switch (planContratibleType) {
                case 4:
                case 5:
                    Timber.d("is contratyble Type via WEPLAN or CARRIER CALL goToScheduleCallStep");
                    goToScheduleCallStep(false);
                    break;
                default:
                    userSelectedOrigin = 1;
                    createLead(this.phoneNumber, this.email);
                    break;

            }
        }
    }

    /**
     * Origin 10 makes the lead result open the dialer with the number returned in the broadcast.
     */
    @Override
    public void onClickButtonCallTo(String phoneNumber, String email) {
        Timber.d("onClickButtonCallTo phoneNumber: %s email: %s", phoneNumber, email);
        if (isPhoneNumberFieldFilledAndValid(phoneNumber) && isEmailValidWhenFilled(email)) {
            this.email = iWantItView.getEmail();
            this.phoneNumber = phoneNumber;
            userSelectedOrigin = 10;
            createLead(this.phoneNumber, this.email);
        }
    }

    /**
     * An empty number shows the empty-number error; otherwise the number is checked against the
     * ISO code of the country selected in the view.
     */
    private boolean isPhoneNumberFieldFilledAndValid(String phoneNumber) {
        Timber.d("isPhoneNumberFieldFilledAndValid %s", phoneNumber);
        boolean allFilled = true;
        if (TextUtils.isEmpty(phoneNumber)) {
            allFilled = false;
            iWantItView.showErrorInPhoneNumber(R.string.general_number_empty);
        } else if (!Validator.isValidTelephone(phoneNumber, iWantItView.getSelectedCountry().getIsoCode())) {
            allFilled = false;
            iWantItView.showErrorInPhoneNumber(R.string.general_phone_number_error);

        }
        return allFilled;
    }

    /**
     * An empty email passes, and only a non-empty, badly formed one fails.
     */
    private boolean isEmailValidWhenFilled(String email) {
        Timber.d("isEmailValidWhenFilled %s", email);
        boolean isEmailValidWhenFilled = true;
        if (!TextUtils.isEmpty(email)) {
            if (!Validator.isValidEmail(email)) {
                isEmailValidWhenFilled = false;
                iWantItView.showErrorInvalidEmail();
            }
        }
        return isEmailValidWhenFilled;
    }

    /**
     * Unlike isEmailValidWhenFilled, an empty email fails and shows its own error, so the open-URL
     * path requires an email.
     */
    private boolean isEmailFilledAndValid(String email) {
        Timber.d("isEmailFilledAndValid %s", email);
        boolean isEmailFilledAndValid = true;
        if (!TextUtils.isEmpty(email)) {
            if (!Validator.isValidEmail(email)) {
                Timber.w("isEmailFilledAndValid is invalid!");
                isEmailFilledAndValid = false;
                iWantItView.showErrorInvalidEmail();
            }
        } else {
            Timber.w("isEmailFilledAndValid is Empty!");
            isEmailFilledAndValid = false;
            iWantItView.showErrorEmptyEmail();
        }
        return isEmailFilledAndValid;
    }

    @Override
    public void onClickButtonEndProccess() {
        Timber.d("onClickButtonEndProccess");
        exitActivity();

    }

    /**
     * Opens the share screen with TYPE_SHARE set to 2 and leaves this activity running.
     */
    @Override
    public void onClickButtonSpreadTheVoice() {
        Timber.d("onClickButtonSpreadTheVoice");
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        Bundle extras = new Bundle();
        extras.putInt("TYPE_SHARE", 2);
        Intent intent = new Intent(fragmentActivity, ActivityShared.class);
        intent.putExtras(extras);
        fragmentActivity.startActivity(intent);
    }

    /**
     * Relies on the phone and email saved in onClickButtonCallMe before the schedule step, and
     * uses origin 1 so the result leads to the final step.
     */
    @Override
    public void onClickButtonSelectSchedule(int contactTimeFrame) {
        Timber.d("onClickButtonSelectSchedule at %s", contactTimeFrame);
        this.contactTimeFrame = contactTimeFrame;
        userSelectedOrigin = 1;
        createLead(phoneNumber, email);
    }

    /**
     * Reads both values straight from the view, requires both, and uses origin 4 so the result
     * opens the lead URL.
     */
    @Override
    public void onClickButtonOpenPlanUrl() {
        Timber.d("onClickButtonOpenPlanUrl");
        String phoneNumber = iWantItView.getPhoneNumber();
        if (isPhoneNumberFieldFilledAndValid(phoneNumber)) {
            String email = iWantItView.getEmail();
            if (isEmailFilledAndValid(email)) {
                this.email = email;
                this.phoneNumber = phoneNumber;
                userSelectedOrigin = 4;
                createLead(phoneNumber, email);
            }
        }
    }

    /**
     * With an empty URL nothing opens, but the caller still closes the screen.
     */
    private void startBrowserIntent(String url) {
        if (TextUtils.isEmpty(url)) {
            Timber.e("startBrowserIntent NO URL RECEIVED");
        } else {
            Timber.d("startBrowserIntent %s", url);
            FragmentActivity fragmentActivity = weakFragmentActivity.get();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragmentActivity.startActivity(browserIntent);
        }
    }

    /**
     * Only hides the progress dialog, so the user stays on the current step and can try again.
     */
    @Override
    public void onLeadReceiveError() {
        Timber.w("onLeadReceiveError");
        iWantItView.hideProgressDialog();
    }

    /**
     * For origin 1 the final step is shown; origins 4 and 10 act on the broadcast values, then
     * close the screen. Any other origin only hides the dialog.
     */
    @Override
    public void onCreateLeadReceived(String urlLead, String call2PhoneNumber) {
        Timber.d("onCreateLeadReceived %s", urlLead);
        iWantItView.hideProgressDialog();
        switch (userSelectedOrigin) {
            case 1:
                goToFinalStep(false);
                break;
            case 4:
                startBrowserIntent(urlLead);
                exitActivity();
                break;
            case 10:
                openDialer(call2PhoneNumber);
                exitActivity();
                break;
        }

    }

    /**
     * Shows the progress dialog that the receiver callbacks later hide. Registration is checked
     * again at send time rather than reused from isRegisteredUser, and if the activity is gone no
     * lead is requested.
     */
    private void createLead(String phoneNumber, String email) {
        Timber.d("Start createLeadFromPlanId");
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            iWantItView.showProgressDialog(fragmentActivity);
            if (WeplanAccount.getCurrent().isRegistered()) {
                Lead.createLeadForRegisteredUser(weakFragmentActivity.get(), planId, contactTimeFrame, email, iWantItView.getSelectedCountry().getPrefix(), userSelectedOrigin, phoneNumber, isForOtherNumber);
            } else {
                Lead.createLeadForUnregisteredUser(weakFragmentActivity.get(), planId, contactTimeFrame, email, iWantItView.getSelectedCountry().getPrefix(), userSelectedOrigin, phoneNumber);
            }
        }
    }

}
