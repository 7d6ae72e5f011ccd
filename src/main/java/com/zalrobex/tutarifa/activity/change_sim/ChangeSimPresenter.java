/*
 * Drives the SIM-change flow behind ChangeSimView. A stored preference picks the first step, and
 * the presenter then moves between a SIM-changed warning, the change-SIM screen, a phone-number
 * input and a change-carrier question as the view reports user actions. A typed number is
 * validated and sent for SMS verification while a non-cancelable waiting dialog and a 60-second
 * timer run. The SMS receiver, registered between onResume and onPause, and the request task call
 * back into this class. The flow ends by opening LoginMainActivity with flags and any entered
 * number. The activity is held only through a weak reference.
 */
package com.zalrobex.tutarifa.activity.change_sim;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.login.LoginMainActivity;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.receivers.SMSReceiver;
import com.zalrobex.tutarifa.task.SendPetitionToVerifyPhoneWithSMS;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Validator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ChangeSimPresenter implements ChangeSimView.OnChangeSimViewActions, SMSReceiver.OnSMSReceiverActions,
        SendPetitionToVerifyPhoneWithSMS.OnSendPetitionToVerifyPhoneWithSMSActions {

    private static final String PREFENCE_KEY_LAST_PHONE_NUMBER_TO_SMS_VERIFY = "lastPhoneNumberToSMSVerify";
    private static final String PREFENCE_KEY_SMS_RETRIES_COUNTER = "smsRetries";
    /**
     * 60 000 ms, which matches the 60 seconds shown in the waiting dialog title.
     */
    private static final int WAITING_DIALOG_TIMEOUT = 60 * 1000;

    /**
     * A weak reference keeps the presenter from holding the activity alive.
     */
    private WeakReference<FragmentActivity> weakFragmentActivity;
    private SMSReceiver smsReceiver;
    private ChangeSimView changeSimView;
    private Preferences preferences;

    /**
     * Stays empty until a number passes validation; only a non-empty value is forwarded to the
     * login screen.
     */
    private String newPhoneNumber = "";
    private Dialog waitingDialog;

    /**
     * A single timer is shared by every verification attempt for the waiting-dialog timeout.
     */
    private final Timer timer = new Timer();

    public ChangeSimPresenter(FragmentActivity activity) {
        weakFragmentActivity = new WeakReference<>(activity);

        changeSimView = new ChangeSimView(this, weakFragmentActivity);
        preferences = Preferences.getInstance(activity);


        // The two checks are independent. A shown or unset warning flag opens the change-SIM step
        // directly, while a not-shown flag opens the warning and updates the flag at once.
        if(preferences.isMessageChangedSimShowed() || preferences.isMessageChangedSimUnset()) {
            goToDetectChangeSim(false);
        }

        if(preferences.isMessageChangedSimNotShowed()) {
            goToWarningSimChangeDetected(false);
            preferences.setMessageChangedSimToShow();
        }

    }

    public void onResume() {
        registerSMSReceiver();
    }

    /**
     * A new receiver is created on every resume and kept in the field, so onPause unregisters that
     * same instance; the two calls must stay paired.
     */
    private void registerSMSReceiver() {
        Timber.d("registerSMSReceiver");
        smsReceiver = new SMSReceiver();
        smsReceiver.setOnSMSReceiverActions(this);
        IntentFilter filterSms = new IntentFilter();
        // Listens for incoming SMS broadcasts while the screen is in the foreground.
        String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
        filterSms.addAction(SMS_ACTION);
        filterSms.addCategory("android.intent.category.DEFAULT");
        weakFragmentActivity.get().registerReceiver(smsReceiver, filterSms);
    }

    public void onPause() {
        weakFragmentActivity.get().unregisterReceiver(smsReceiver);
    }

    public void onBackPressed() {
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            // For example, with two steps on the back stack, back returns to the first; with one
            // or none, the activity closes.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStackImmediate();
            } else {
                exitActivity();
            }
        }
    }

    private void exitActivity() {
        FragmentActivity fragmentActivity = weakFragmentActivity.get();
        if (fragmentActivity != null) {
            fragmentActivity.finish();
            // The exit animation is applied immediately after finish.
            Animations.activityTransitionDownInDownOut(fragmentActivity);
        }
    }

    private void goToDetectChangeSim(boolean back) {
        Timber.d("goToChangeNumberPhone");
        changeSimView.showChangeSim(back);
    }

    private void goToWarningSimChangeDetected(boolean back) {
        Timber.d("goToWarningSimChangeDetected");
        changeSimView.showWarningSimChangeDetected(back);
    }

    private void goToAskCarrierChangeStep(boolean back) {
        Timber.d("goToAskCarrierChangeStep");
        changeSimView.showChangeCarrier(back);
    }

    private void goToInputPhone(boolean back) {
        Timber.d("goToInputPhone");
        changeSimView.showInputNewPhone(back);
    }

    @Override
    public void onUserCheckOKonWarning() {
        // Marks the warning as handled before leaving it, then shows the change-SIM step.
        preferences.setMessageChangedSimToShow();
        goToDetectChangeSim(false);
    }

    @Override public void onUserNoNewPhoneNumberView() {

        // A number stored from a login with another SIM makes the input step unnecessary, so the
        // flow jumps straight to the carrier question.
        String numberPhoneIntroducedOnLogin = preferences.getNumberDetectedOnLoginWithOtherSIM();

        if (!TextUtils.isEmpty(numberPhoneIntroducedOnLogin)) {
            Timber.d("onUserNoNewPhoneNumberView phone Number from login %s ", numberPhoneIntroducedOnLogin);
            goToAskCarrierChangeStep(false);
        } else {
            Timber.d("onUserNoNewPhoneNumberView Get the phone Number, ask to user ");
            goToInputPhone(false);
        }

    }

    // CARRIER CHANGE VIEW
    @Override public void onUserSelectNoChangeCarrier() {
        Timber.d("onUserSelectNoChangeCarrier");
        openLoginMainActivityWithExtras(null);
    }

    @Override public void onUserSelectChangeCarrier() {
        Timber.d("onUserSelectChangeCarrier");
        Bundle extras = new Bundle();
        extras.putBoolean("userSelectNewCarrierFromNewSimActivity", true);
        openLoginMainActivityWithExtras(extras);
    }

    /**
     * Every exit to login carries fromNewSimActivity set to true. The carrier choice also adds
     * userSelectNewCarrierFromNewSimActivity, and the entered number is added only if one was
     * validated. This activity then finishes, so back does not return to it.
     */
    private void openLoginMainActivityWithExtras(Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(weakFragmentActivity.get(), LoginMainActivity.class);

        if(extras == null)
            extras = new Bundle();

        extras.putBoolean("fromNewSimActivity", true);

        if (!TextUtils.isEmpty(newPhoneNumber)) {
            extras.putString("phone", newPhoneNumber);
        }

        intent.putExtras(extras);
        weakFragmentActivity.get().startActivity(intent);
        weakFragmentActivity.get().finish();
    }

    // INPUT PHONE NUMBER
    @Override public void onUserEnterNewPhoneNumber(String phonenumber) {
        // The dialog is shown before validation because verifyPhoneWithSMS retitles it and the
        // timer is only scheduled while it is showing. An invalid number closes it again at once.
        showWaitingDialog();
        if (validatePhone(phonenumber)) {
            newPhoneNumber = phonenumber; // Passed on to the login activity
            verifyPhoneWithSMS(newPhoneNumber);
        } else {
            dismissWaitingDialog();
        }
    }

    private void verifyPhoneWithSMS(String phoneNumber) {
        Timber.d("verifyPhoneWithSMS");
        // This must follow showWaitingDialog, since the timer is scheduled only when the dialog is
        // showing.
        createTimerToCloseWaitingDialog();
        // The 60 passed into the title is the same timeout as WAITING_DIALOG_TIMEOUT, expressed in
        // seconds.
        String title = weakFragmentActivity.get().getString(R.string.general_verifying_phone_number,
                60);
        waitingDialog.setTitle(title);

        int countryCode = changeSimView.getSelectedCountryCode();
        // The country code comes from the view's selector and is sent as a decimal string
        // alongside the number.
        new SendPetitionToVerifyPhoneWithSMS(phoneNumber, String.valueOf(countryCode), this).execute();
    }

    private void showWaitingDialog() {
        // Each call creates a new dialog and replaces the field. The user cannot cancel it, so
        // only dismissWaitingDialog closes it.
        waitingDialog = new Dialog(weakFragmentActivity.get());
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        waitingDialog.setTitle(R.string.general_checking_data);
        waitingDialog.show();
    }

    @Override public void onSmsVerificationPassed() {
        smsVerificationPassed();
    }

    private void smsVerificationPassed() {
        Timber.d("Mensaje v\u00e1lido");

        // Cancelling the timer stops the pending timeout from showing the unable-to-verify warning
        // after a success.
        if (timer != null) {
            timer.cancel();
        }
        dismissWaitingDialog();
        goToAskCarrierChangeStep(false);
    }

    private void smsVerificationNotPassed() {
        Timber.d("Mensaje no v\u00e1lido");
        if (timer != null) {
            timer.cancel();
        }
        dismissWaitingDialog();
        resetSMSRetriesCounter(); // Allow number to retry to send SMS
        resetPhoneNumberAlreadySMSVerificationSended();
    }

    private void showUnableToVerifySMSDialog() {
        DialogsCenter.with(weakFragmentActivity.get()).warningMessage()
                .setBody(R.string.main_signup_unable_to_verify_phone_number).setNotCancelable()
                .show();
    }

    @Override public void onSendSMSVerificationOK() {
        // NOT USED IN THIS ACTIVITY
        Timber.i("onSendSMSVerificationOK");
    }

    // SMS
    @Override public void onSendSMSVerificationError(int errorCode) {
        // Only the waiting dialog is closed on a send error.
        Timber.e("onSendSMSVerificationError code: %s", errorCode);
        dismissWaitingDialog();
    }

    private void createTimerToCloseWaitingDialog() {
        Timber.d("createTimerToCloseWaitingDialog");
        // Nothing is scheduled when no waiting dialog is visible.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            if(timer != null){
                // purge drops cancelled tasks from the timer's queue before a new one is added.
                timer.purge();
            }

            try {
                // One-shot task: after WAITING_DIALOG_TIMEOUT ms it shows a non-cancelable warning
                // that the number could not be verified.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Timber.d("timer Exceed!");
                        // The timer runs on its own thread; the dialog is shown on the main thread.
                        weakFragmentActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUnableToVerifySMSDialog();
                            }
                        });
                    }
                }, WAITING_DIALOG_TIMEOUT);
            } catch (Exception e) {
                Timber.e(e, "Error on Timer");
            }
        }
    }

    public void dismissWaitingDialog() {
        Timber.d("dismissWaitingDialog");
        // Guards the case where no dialog has been created yet.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    private void resetSMSRetriesCounter() {
        Utils.saveShared(PREFENCE_KEY_SMS_RETRIES_COUNTER, 0);
    }

    private void increaseSMSRetries() {
        Timber.d("increaseSMSRetries");
        int retries = Utils.getSharedInt(PREFENCE_KEY_SMS_RETRIES_COUNTER, 0);
        retries++;
        Utils.saveShared(PREFENCE_KEY_SMS_RETRIES_COUNTER, retries);
    }

    private boolean isPhoneNumberExceedSMSFailedRetries() {
        boolean isPhoneNumberExceedSMSFailedRetries = false;
        int retries = Utils.getSharedInt(PREFENCE_KEY_SMS_RETRIES_COUNTER, 0);
        if (retries >= 0) {
            isPhoneNumberExceedSMSFailedRetries = true;
        }
        return isPhoneNumberExceedSMSFailedRetries;
    }

    private void resetPhoneNumberAlreadySMSVerificationSended() {
        Utils.saveShared(PREFENCE_KEY_LAST_PHONE_NUMBER_TO_SMS_VERIFY, "");
    }

    private boolean isThisPhoneNumberAlreadySMSVerificationSended(String phoneNumber) {
        boolean isThisPhoneNumberAlreadySMSVerificationSended = false;

        String phoneNumberSaved = Utils.getShared(PREFENCE_KEY_LAST_PHONE_NUMBER_TO_SMS_VERIFY, "");

        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneNumberSaved)) {

            if (TextUtils.equals(phoneNumber, phoneNumberSaved)) {
                isThisPhoneNumberAlreadySMSVerificationSended = true;
            }
        }

        return isThisPhoneNumberAlreadySMSVerificationSended;
    }

    /**
     * Errors are reported twice, on the view's phone field and as a toast.
     */
    private boolean validatePhone(String phoneNumber) {
        Context context = weakFragmentActivity.get();
        boolean isOK = true;

        if (phoneNumber.equals("")) {
            isOK = false;
            String errorMessage = context.getString(R.string.general_number_empty);
            changeSimView.setErrorOnPhoneNumber(errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

        } else if (Utils.isNumericLong(phoneNumber) && !Validator.isValidaPhoneNumberWithSIMCountryCode(phoneNumber)) {
            isOK = false;
            String errorMessage = context.getString(R.string.general_phone_number_error);
            changeSimView.setErrorOnPhoneNumber(errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }

        return isOK;
    }
}
