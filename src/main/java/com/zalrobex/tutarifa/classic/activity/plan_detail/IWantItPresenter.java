package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.share.ActivityShared;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Lead;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.LeadReceiver;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Listens to both the view and the lead receiver, so every user action and every lead result comes
 * back to this one object and its shared fields.
 */
public class IWantItPresenter implements IWantItView.OnIWantItActions, LeadReceiver.OnLeadReceiverActions {

    /**
     * The extra keys below are read in getPlanFromIntent, so a launching intent must use them;
     * missing int extras become 0.
     */
    public static final String ID_CARRIER_KEY = "idCarrierKey";

    public static final String I_WANT_IT_ID_PLAN_KEY = "idPlanKey";
    public static final String I_WANT_IT_CONTRACTIBLE_TYPE_KEY = "contractibleTypeKey";
    public static final String PLAN_NAME_KEY = "planNameKey";

    /**
     * Extra whose value is compared with "COMPARISON" and "MY_PROMOTIONS" in onClickButtonCallMe;
     * any other value, including null, skips those tracking events there.
     */
    public static final String FROM = "FROM";

    private final TrackerManager trackerManager;
    /**
     * Created on the first onResume and reused on later ones.
     */
    private LeadReceiver leadReceiver;

    /**
     * Looked up from the carrier id extra, which defaults to 0 when absent; its contractible type
     * decides the buttons when the plan type matches no case.
     */
    private Carrier carrier;

    /**
     * Held weakly so the presenter does not keep the activity alive; exitActivity, createLead and
     * the receiver methods do nothing once it is cleared.
     */
    private WeakReference<FragmentActivity> weakFragmentActivity;
    private IWantItView iWantItView;

    /**
     * Set by each goTo step and used as the category of every trackEvent call, so an event is
     * filed under whichever step was shown last.
     */
    private String currentTrackerPage;

    // Fields for create a Lead
    private int planId;
    /**
     * Chooses the buttons in checkContractibleType; types 4 and 5 also route "call me" through the
     * schedule step and keep the default contact text.
     */
    private int planContratibleType;
    private String planName;
    private String email;
    private String phoneNumber;
    /**
     * Stays 0 unless the schedule step sets it; sent with every lead.
     */
    private int contactTimeFrame = 0;
    /**
     * Set just before each createLead and read when the result arrives: 1 shows the final step, 4
     * opens the browser, 10 opens the dialer.
     */
    private int userSelectedOrigin = 0;
    private boolean isRegisteredUser = false;
    private boolean isForOtherNumber = false;

    private String tagFrom;

    /**
     * Order matters: the intent is read before the view is built because goToPhoneNumberStep
     * passes planName, and the view must exist before that first step is shown without animation.
     */
    public IWantItPresenter(FragmentActivity activity) {
        getPlanFromIntent(activity.getIntent());
        weakFragmentActivity = new WeakReference<>(activity);
        this.trackerManager = new TrackerManager(activity);
        iWantItView = new IWantItView(this, weakFragmentActivity);
        goToPhoneNumberStep(false);
    }

    /**
     * The tracker page is assigned before the screen is sent so the screen and later events share
     * it.
     */
    private void goToPhoneNumberStep(boolean withAnimation) {
        Timber.d("goToPhoneNumberStep");
        currentTrackerPage = "s_plan_i_want_it_main";
        trackScreen(currentTrackerPage);
        iWantItView.showPhoneNumberStep(withAnimation, planName);
    }

    private void goToScheduleCallStep(boolean withAnimation) {
        Timber.d("goToScheduleCallStep");
        currentTrackerPage = "s_plan__i_want_it_schedule_call";
        trackScreen(currentTrackerPage);
        iWantItView.showScheduleCallStep(withAnimation);
    }

    private void goToFinalStep(boolean withAnimation) {
        Timber.d("goToFinalStep");
        currentTrackerPage = "s_plan__i_want_it_last";
        trackScreen(currentTrackerPage);
        iWantItView.showFinalStep(withAnimation);
    }

    /**
     * A null intent keeps the defaults: ids and types 0, planName and tagFrom null.
     */
    private void getPlanFromIntent(Intent intent) {
        if (intent == null) return;
        this.planId = intent.getIntExtra(I_WANT_IT_ID_PLAN_KEY, 0);
        this.planContratibleType = intent.getIntExtra(I_WANT_IT_CONTRACTIBLE_TYPE_KEY, 0);
        this.planName = intent.getStringExtra(PLAN_NAME_KEY);
        this.carrier = Carrier.getById(intent.getIntExtra(ID_CARRIER_KEY, 0));
        this.tagFrom = intent.getStringExtra(FROM);
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int tag) {
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int tag) {
        dialog.dismiss();
    }

    // LeadReceiverActions
    @Override
    public void onCreateLeadReceived(String url, String phone) {
        Timber.d("onCreateLeadReceived %s", url);
        iWantItView.hideProgressDialog();
        switch (userSelectedOrigin) {
            case 1:
                goToFinalStep(false);
                break;
            case 4:
                startBrowserIntent(url);
                exitActivity();
                break;
            case 10:
                openDialer(phone);
                exitActivity();
                break;
        }
    }

    @Override
    public void onLeadReceiveError() {
        Timber.w("onLeadReceiveError");
        iWantItView.hideProgressDialog();
    }

    // IWantItViewActions
    @Override
    public void changeTalkSoonContactText() {
        // Types 4 and 5 keep the view's default text; every other type gets the carrier contact
        // text.
        if (planContratibleType != 4 && planContratibleType != 5) {
            iWantItView.setCarrierContactText();
        }
    }

    /**
     * With more than one back stack entry the top one is popped; with one or none the activity
     * finishes.
     */
    public void onBackPressed() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate();
        } else {
            exitActivity();
        }
    }

    @Override
    public void onShowPhoneNumberStep() {
        Timber.d("onShowPhoneNumberStep");
        isRegisteredUser = WeplanAccount.isCurrentRegistered();
        iWantItView.hideButtonOpenPlanUrl();

        // Unregistered users get null, which makes both setters show their empty input sections.
        String emailFromAccount = isRegisteredUser ? getUserEmail() : null;
        String phoneNumberFromAccount = isRegisteredUser ? getUserPhoneNumber() : null;
        setEmailAndShowIfNeedIt(emailFromAccount);
        setPhoneNumberAndShowIfNeedit(phoneNumberFromAccount);

        checkContractibleType();
    }

    /**
     * Each listed type sets the call-me, call-to and plan-url buttons together; types 2, 7 and 8
     * also hide both input sections because those paths do not need a callback number.
     */
    private void checkContractibleType() {
        switch (planContratibleType) {
            case 1:
                Timber.d("checkContractibleType CARRIER PER_CALL");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.hideButtonOpenPlanUrl();
                break;
            case 2:
                Timber.d("checkContractibleType ONLINE");
                iWantItView.hideButtonCallMe();
                iWantItView.hideButtonCallTo();
                iWantItView.showButtonOpenPlanUrl();
                iWantItView.hidePhoneNumberSection();
                iWantItView.hideEmailSection();
                break;
            case 3:
                Timber.d("checkContractibleType CARRIER_CALL_AND_ONLINE PER_CALL");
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
            case 8:
                Timber.d("checkContractibleType CALL_TO");
                iWantItView.hideButtonCallMe();
                iWantItView.showButtonCallTo();
                iWantItView.hideButtonOpenPlanUrl();
                iWantItView.hidePhoneNumberSection();
                iWantItView.hideEmailSection();
                break;
            case 7:
                Timber.d("checkContractibleType CALL_TO_AND_ONLINE");
                iWantItView.hideButtonCallMe();
                iWantItView.showButtonCallTo();
                iWantItView.showButtonOpenPlanUrl();
                iWantItView.hidePhoneNumberSection();
                iWantItView.hideEmailSection();
                break;
            // Any type not listed, including 0 when the extra was missing, defers to the carrier's
            // own contractible type.
            default:
                Timber.d("checkContractibleType check carrier");
                checkCarrierContractibleType();
                break;
        }
    }

    /**
     * Uses only the call-me and plan-url buttons; cases 3 and 5 behave the same. A carrier type
     * outside 1 to 5 finishes the activity.
     */
    private void checkCarrierContractibleType() {
        Timber.d("checkCarrierContractibleType %s", carrier.getContractibleType());
        switch (carrier.getContractibleType()) {
            case 2:
                Timber.d("checkCarrierContractibleType CONTRACTIBLE_ONLINE");
                iWantItView.hideButtonCallMe();
                iWantItView.showButtonOpenPlanUrl();
                break;
            case 1:
            case 4:
                Timber.d("checkCarrierContractibleType CONTRACTIBLE_CALL");
                iWantItView.showButtonCallMe();
                iWantItView.hideButtonOpenPlanUrl();
                break;
            case 3:
                Timber.d("checkCarrierContractibleType CALL_AND_ONLINE");
                iWantItView.showButtonCallMe();
                iWantItView.showButtonOpenPlanUrl();
                break;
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

    @Override
    public void onCheckForOtherPhoneNumber() {
        isForOtherNumber = true;
        iWantItView.cleanPhoneNumberAndEmailField();
        setPhoneNumberAndShowIfNeedit(null);
        setEmailAndShowIfNeedIt(null);
        iWantItView.showKeyboardForPhoneNumber();
        // TRACK EVENT
        trackEvent("check_for_other_person");
    }

    @Override
    public void onUncheckForOtherPhoneNumber() {
        isForOtherNumber = false;
        setPhoneNumberAndShowIfNeedit(getUserPhoneNumber());
        setEmailAndShowIfNeedIt(getUserEmail());
    }

    @Override
    public void onClickButtonCallMe(String phoneNumber, String email) {
        Timber.d("onClickButtonCallMe phoneNumber: %s email: %s", phoneNumber, email);
        if (!isPhoneNumberValidWhenFilled(phoneNumber) || !isEmailValidWhenFilled(email)) return;
        this.email = iWantItView.getEmail();
        this.phoneNumber = phoneNumber;

        // Types 4 and 5 only move to the schedule step here; the lead is created later in
        // onClickButtonSelectSchedule from the phone and email stored above. Because the step
        // change happens first, the events below are filed under the schedule page for these
        // types.
        if (planContratibleType == 5
                || planContratibleType == 4) {
            Timber.d("is contratyble Type via WEPLAN or CARRIER PER_CALL goToScheduleCallStep");
            goToScheduleCallStep(false);
        } else {
            userSelectedOrigin = 1;
            createLead(phoneNumber, this.email);
        }
        if (TextUtils.equals(tagFrom, "COMPARISON")) {
            trackEvent("call_me");
            trackEventWithMixpanel(MixpanelTrack.Origins.CALL);
        } else if (TextUtils.equals(tagFrom, "MY_PROMOTIONS")) {
            trackEvent("call_me");
            // Adds a carrier-specific event when a carrier is known, otherwise repeats the plain
            // one.
            trackEvent(carrier != null ? "call_me_" + carrier.getName() : "call_me");
            trackEventWithMixpanel(MixpanelTrack.Origins.PROMOTIONS);
        }
    }

    @Override
    public void onClickButtonCallTo(String phoneNumber, String email) {
        Timber.d("onClickButtonCallTo phoneNumber: %s email: %s", phoneNumber, email);
        if (!isPhoneNumberValidWhenFilled(phoneNumber) || !isEmailValidWhenFilled(email))
            return;
        this.email = iWantItView.getEmail();
        this.phoneNumber = phoneNumber;
        // Origin 10 makes the lead result open the dialer with the phone from the broadcast.
        userSelectedOrigin = 10;
        createLead(phoneNumber, this.email);
        // TRACK EVENT
        trackEvent("call_to");
        trackEventWithMixpanel(MixpanelTrack.Origins.CALL_TO);
    }

    @Override
    public void onClickButtonOpenPlanUrl() {
        Timber.d("onClickButtonOpenPlanUrl");
        // TRACK EVENT
        trackEvent("do_it_online");
        String phoneNumber = iWantItView.getPhoneNumber();
        if (!isPhoneNumberValidWhenFilled(phoneNumber)) return;
        String email = iWantItView.getEmail();
        if (!isEmailValidWhenFilled(email)) return;

        this.email = email;
        this.phoneNumber = phoneNumber;
        // Origin 4 makes the lead result open the returned URL and close the activity.
        userSelectedOrigin = 4;
        createLead(phoneNumber, email);
        trackEventWithMixpanel(MixpanelTrack.Origins.ONLINE);
    }

    /**
     * Empty or null counts as valid; only a filled number is checked against the selected
     * country's ISO code, and a failure shows the error and returns false.
     */
    private boolean isPhoneNumberValidWhenFilled(String phoneNumber) {
        Timber.d("isPhoneNumberValidWhenFilled %s", phoneNumber);
        if (!TextUtils.isEmpty(phoneNumber) && !Validator.isValidTelephone(phoneNumber, iWantItView.getSelectedCountry().getIsoCode())) {
            iWantItView.showErrorInPhoneNumber(R.string.general_phone_number_error);
            return false;
        }
        return true;
    }

    /**
     * Same rule as the phone check: an empty email is accepted, a filled one must pass
     * Validator.isValidEmail.
     */
    private boolean isEmailValidWhenFilled(String email) {
        Timber.d("isEmailValidWhenFilled %s", email);
        if (!TextUtils.isEmpty(email) && !Validator.isValidEmail(email)) {
            iWantItView.showErrorInvalidEmail();
            return false;
        }
        return true;
    }

    @Override
    public void onClickButtonEndProccess() {
        Timber.d("onClickButtonEndProccess");
        // TRACK EVENT
        trackEvent("ok_call");
        exitActivity();
    }

    /**
     * The activity is finished first and the down transition is then applied to it.
     */
    private void exitActivity() {
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) return;
        activity.finish();
        Animations.activityTransitionDownInDownOut(activity);
    }

    @Override
    public void onClickButtonExit() {
        exitActivity();
    }

    @Override
    public void onClickButtonSelectSchedule(int whichSelected) {
        Timber.d("onClickButtonSelectSchedule at %s", whichSelected);
        // TRACK EVENT
        trackEvent("accept_schedule");
        this.contactTimeFrame = whichSelected;
        userSelectedOrigin = 1;
        createLead(phoneNumber, this.email);
    }

    @Override
    public void onClickButtonSpreadTheVoice() {
        Timber.d("onClickButtonSpreadTheVoice");

        // TRACK EVENT
        trackEvent("plan_spread_the_word");

        final FragmentActivity activity = weakFragmentActivity.get();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_SHARE", 2);
        Intent intent = new Intent(activity, ActivityShared.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The progress dialog stays up until one of the receiver callbacks hides it. Registration is
     * checked again at send time rather than using isRegisteredUser, and only the registered
     * variant receives isForOtherNumber. The country prefix comes from the view's selected
     * country.
     */
    private void createLead(String phoneNumber, String email) {
        Timber.d("Start createLeadFromPlanId");
        FragmentActivity activity = weakFragmentActivity.get();
        if (activity == null) return;
        iWantItView.showProgressDialog(activity);
        if (WeplanAccount.isCurrentRegistered()) {
            Lead.createLeadForRegisteredUser(weakFragmentActivity.get(), planId, contactTimeFrame, email, iWantItView.getSelectedCountry().getPrefix(), userSelectedOrigin, phoneNumber, isForOtherNumber);
        } else {
            Lead.createLeadForUnregisteredUser(weakFragmentActivity.get(), planId, contactTimeFrame, email, iWantItView.getSelectedCountry().getPrefix(), userSelectedOrigin, phoneNumber);
        }
    }

    private void startBrowserIntent(String url) {
        // With no URL nothing opens, but the origin 4 branch still finishes the activity.
        if (TextUtils.isEmpty(url)) {
            Timber.e("startBrowserIntent NO URL RECEIVED");
            return;
        }
        Timber.d("startBrowserIntent %s", url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        weakFragmentActivity.get().startActivity(intent);
    }

    /**
     * Paired with onPause so the receiver is only registered while the screen is resumed; a
     * broadcast sent while paused does not reach it.
     */
    public void onResume() {
        initLeadReceiver();
    }

    public void onPause() {
        removeLeadReceiver();
    }

    private void initLeadReceiver() {
        if (leadReceiver == null) {
            leadReceiver = new LeadReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("createLead");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        Activity activity = weakFragmentActivity.get();
        if (activity != null) {
            // On Android 13 and later the receiver is registered as not exported, so other apps
            // cannot send it this broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(leadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(leadReceiver, intentFilter);
            }
        }
    }

    private void removeLeadReceiver() {
        Activity activity = weakFragmentActivity.get();
        if (activity != null) {
            activity.unregisterReceiver(leadReceiver);
        }
    }

    private void openDialer(String phone) {
        // ACTION_DIAL with a tel URI opens the dialer with the number filled in without placing
        // the call.
        String uri = "tel:" + phone;
        FragmentActivity activity = weakFragmentActivity.get();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    /**
     * Returns null when there is no account or no line, which the setters treat as an empty value.
     */
    private String getUserPhoneNumber() {
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount == null) return null;
        Line line = weplanAccount.getLine();
        if (line == null) return null;
        return line.getPhoneNumber();
    }

    private String getUserEmail() {
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        return weplanAccount == null ? null : weplanAccount.getEmail();
    }

    /**
     * Stores the value as well; a non-empty number is put in the view and its section hidden,
     * while an empty one shows the section and the keyboard.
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
     * Unlike the phone setter, this always writes the value to the view, so null also clears the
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
     * Every screen is sent under the fixed "plan_i_want_it" category.
     */
    private void trackScreen(String screenName) {
        trackerManager.sendScreen("plan_i_want_it", screenName);
    }

    private void trackEvent(String action) {
        trackerManager.sendEvent(currentTrackerPage, action);
    }

    /**
     * Sent only when a current account exists; the event combines account and device data with the
     * wished carrier, plan id, plan name and the click origin.
     */
    private void trackEventWithMixpanel(String actionOrigin) {
        if (WeplanAccount.getCurrent() != null) {
            MixpanelTrack.Builder eventBuilder = new MixpanelTrack.Builder()
                    .event(MixpanelTrack.Events.CONTRACT)
                    .addImei()
                    .addCurrentWeplanGender()
                    .addCurrentWeplanBirthday()
                    .addCurrentCarrier()
                    .addCurrentPlan()
                    .addCurrentCountry()
                    .carrierWish(carrier.getName())
                    .planWishId(planId)
                    .planWishName(planName)
                    .actionOrigin(actionOrigin);

            AnalyticUtils.trackEventInMixpanel(eventBuilder.build());
        }
    }
}
