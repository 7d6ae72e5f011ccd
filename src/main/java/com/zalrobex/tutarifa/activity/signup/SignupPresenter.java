/*
 * Drives the signup screen for three flows picked by an int from the launching intent: 1 is the
 * email form, 2 a Google profile and 3 a Facebook login. Each flow builds a RegisterData from its
 * view, the profile fields and the identifiers read from the SIM. It then asks the user to confirm
 * the phone number and runs RegisterUserAsyncTask with this object as its action listener. The
 * task's callbacks move the presenter through three flags: phone confirmation pending, waiting for
 * the SMS during a 60-second countdown, and typing the code by hand. onResume redraws the matching
 * view from those flags, and onBackPressed blocks leaving while either SMS flag is set. Facebook
 * profile data arrives over the event bus in handleFacebookLogin, so onResume registers this
 * object and onPause unregisters it.
 */
package com.zalrobex.tutarifa.activity.signup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.login.LoginActivity;
import com.zalrobex.tutarifa.activity.signup.view.SignupEmailView;
import com.zalrobex.tutarifa.activity.signup.view.SignupFacebookView;
import com.zalrobex.tutarifa.activity.signup.view.SignupGoogleView;
import com.zalrobex.tutarifa.activity.signup.view.SignupIntroduceSMSVerificationView;
import com.zalrobex.tutarifa.activity.signup.view.SignupWaitingSMSVerificationView;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.CountryCode;
import com.zalrobex.tutarifa.models.RegisterData;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.notifications.ToastController;
import com.zalrobex.tutarifa.receivers.SMSReceiver;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnGetFacebookLogin;
import com.zalrobex.tutarifa.receivers.bus.OnSMSVerificationPassed;
import com.zalrobex.tutarifa.task.RegisterUserAsyncTask;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Validator;
import com.google.android.gms.plus.model.people.Person;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class SignupPresenter implements BaseActivityFragmentPresenter, RegisterUserAsyncTask.OnRegisterUserAsyncTaskActions {

    /**
     * Intent extra read in initSignupTypeFromIntentExtras; the switches below treat 1 as email, 2
     * as Google and 3 as Facebook.
     */
    public static final String EXTRA_SIGNUP_TYPE = "signup_type";
    /**
     * When true and a plan already exists, a finished signup returns RESULT_OK to the caller
     * instead of opening the main screen (see goToApp).
     */
    public static final String EXTRA_BEFORE_USER_NOT_REGISTERED = "beforeUserNotRegistered";
    /**
     * Request code matched in onActivityResult; a cancelled result with it tracks the back event
     * under the Facebook category and closes the screen.
     */
    public static final int REQUEST_FROM_FACEBOOK_ACTIVITY = 5;

    /**
     * Length of the SMS countdown, 60000 ms, which ticks once per second in
     * onInitWaitingSMSVerification.
     */
    private static final int WAITING_DIALOG_TIMEOUT = 60 * 1000; // Milliseconds

    /**
     * Compared against CountryCode.getPrefix() in the validators to pick a country-specific phone
     * error text.
     */
    private static final int PREFIX_ARGENTINA = 54;
    private static final int PREFIX_MEXICO = 52;

    /**
     * Weak so the presenter does not keep the activity alive; get() returns null once the activity
     * has been collected.
     */
    private final WeakReference<BaseActivity> weakFragmentActivity;
    private RegisterData registerData;
    private SIMInfo simInfo;
    private CountryAdapter countryAdapter;

    /**
     * Stays -1 when the intent has no extras. Bundle.getInt yields 0 when extras exist but lack
     * the key, and both values fall to the default branch in onResume, where no view is built.
     */
    private int signUpType = -1; // Firt mean without type value
    /**
     * These three identifiers are copied from SIMInfo in checkSIM and passed unchanged to
     * RegisterData. They stay null when no SIM is found, or until the user picks an entry in the
     * dual-SIM dialog.
     */
    private String userImei = null;
    private String userImsi = null;
    private String userSimSerialNumber = null;
    private Dialog waitingDialog;
    private SignupEmailView signupEmailView;
    private SignupFacebookView signupFacebookView;
    private SignupGoogleView signupGoogleView;
    private SignupWaitingSMSVerificationView signupWaitingSMSVerificationView;
    private SignupIntroduceSMSVerificationView signupIntroduceSMSVerificationView;
    /**
     * Filled by onGetGooglePlusPerson or handleFacebookLogin. In those flows password holds the
     * hashed account id, while the email flow hashes the typed password directly into
     * RegisterData.
     */
    private String password, name, surname, nickname, birthday, ageRange, facebookId, email;
    /**
     * onGetGooglePlusPerson writes -1 back when the profile has no gender, so a previous value
     * does not carry over.
     */
    private int gender = -1; // Default value
    private boolean beforeUserNotRegistered = false;
    private CountDownTimer countDownTimer;
    /**
     * Together with the flags around it this forms the presenter's state. It is set in
     * onWaitingSMSVerification and cleared when manual entry starts or verification passes.
     */
    private boolean isWaitingSmsVerification = false;
    private boolean isWaitingUserIntroduceSmsVerification = false;
    private boolean isWaitingDialogIsYourPhoneNumberCorrect = false;
    /**
     * Built from prefix and number in showDialogVerifyPhoneNumberBeforeContinue, then replaced by
     * the value the task reports in onWaitingSMSVerification so onResume can show it again.
     */
    private String phoneNumberWithCountryCode;
    /**
     * Created on each confirmed OK. onUserClickDontReceivedSmsVerificationCode reuses this
     * instance, so that path depends on a task having been started.
     */
    private RegisterUserAsyncTask registerUserAsyncTask;
    private FacebookSignupPresenter facebookSignupPresenter;

    public SignupPresenter(BaseActivity fragmentActivity) {
        this.weakFragmentActivity = new WeakReference<>(fragmentActivity);
        initSignupTypeFromIntentExtras(fragmentActivity.getIntent());
        // The Facebook flow starts the login at once, before any view exists. A non-cancelable
        // loading dialog covers the screen until handleFacebookLogin or a cancelled activity
        // result dismisses it.
        if (signUpType == 3) {
            if (facebookSignupPresenter == null) {
                facebookSignupPresenter = new FacebookSignupPresenter();
            }
            // onCreate receives the activity before startLoginWithFacebook; the same instance
            // later receives the activity result and the logout call.
            facebookSignupPresenter.onCreate(fragmentActivity);
            facebookSignupPresenter.startLoginWithFacebook();
            DialogsCenter.with(fragmentActivity).loading().setNotCancelable().show();
        }
    }

    /**
     * This method looks for intent extras and if exists, we get the {@link #signUpType} and
     * {@link #beforeUserNotRegistered} from the intent.
     * See where the {@link #EXTRA_SIGNUP_TYPE} is used for more information.
     *
     * @param intent the fragmentActivity intent from where we get the extras
     */
    private void initSignupTypeFromIntentExtras(Intent intent) {
        Timber.d("initSignupTypeFromIntent");
        // getExtras() returns null when nothing was put on the intent; signUpType then keeps -1
        // and beforeUserNotRegistered keeps false.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            signUpType = extras.getInt(SignupPresenter.EXTRA_SIGNUP_TYPE);
            beforeUserNotRegistered = extras.getBoolean(SignupPresenter.EXTRA_BEFORE_USER_NOT_REGISTERED, false);
            Timber.d("initSignupTypeFromIntentExtras, signupType: %s, beforeUserNotRegistered: %s", signUpType,
                    beforeUserNotRegistered);
        }
    }

    @Override
    public void onResume() {
        // Registering on every resume and unregistering in onPause means handleFacebookLogin
        // receives events only while the screen is in the foreground.
        BusProvider.getInstance().register(this);
        // The SIM is re-read on every resume, so a dual-SIM device shows the picker dialog again
        // each time the screen comes back.
        simInfo = checkSIM();
        // The SMS states are checked before the signup type, so returning to the screen keeps the
        // verification view instead of rebuilding the form.
        if (isWaitingSmsVerification) {
            // The flag is only set after this view was created in onWaitingSMSVerification, so the
            // field is filled here.
            signupWaitingSMSVerificationView.showWaitingSMSVerification(phoneNumberWithCountryCode);
        } else if (isWaitingUserIntroduceSmsVerification) {
            signupIntroduceSMSVerificationView.showIntroduceSMSVerification();
        } else {
            switch (signUpType) {
                case 1:
                    // A fresh view object replaces any earlier one on each resume in the normal
                    // case, so later getters read the newest instance.
                    signupEmailView = new SignupEmailView(this, weakFragmentActivity);
                    signupEmailView.showSignupWithEmail();
                    AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_NuevaCuentaCorreo");
                    break;
                case 2:
                    signupGoogleView = new SignupGoogleView(this, weakFragmentActivity);
                    signupGoogleView.showSignupWithGoogle();
                    AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_NuevaCuentaGoogle+");
                    break;
                case 3:
                    signupFacebookView = new SignupFacebookView(this, weakFragmentActivity);
                    signupFacebookView.showSignupWithFacebook();
                    break;
                default:
                    break;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result first: any cancelled result closes the screen, while an OK result
        // is only forwarded for request code 64206.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                // Stays empty for request codes other than the two listed, so the back event is
                // then tracked with an empty category.
                String category = "";
                switch (requestCode) {
                    case REQUEST_FROM_FACEBOOK_ACTIVITY:
                        category = "NuevaCuentaFacebook";
                        break;
                    case 64206:
                        category = "NuevaCuentaFacebook";
                        // Closes the loading dialog that the constructor opened for the Facebook
                        // flow before the screen finishes.
                        DialogsCenter.with(weakFragmentActivity.get()).dismissLoading();
                        break;
                }
                AnalyticUtils.trackEventInGoogleAnalytics(category, "Click",
                        "Boton_Retroceder");
                weakFragmentActivity.get().finish();
                break;
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Forwarded to the Facebook presenter, which the constructor creates only when
                    // signUpType is 3.
                    case 64206:
                        // From Facebook activity:
                        facebookSignupPresenter.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
        }
    }

    public void onInitSignupWithFacebookView() {
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_NuevaCuentaFacebook");
        // getCountryAdapter() runs first and builds the cached adapter that
        // getCountryAdapterPositionForCurrentSIM reads from the field, so these two lines must
        // keep this order.
        signupFacebookView.setCountryCodes(getCountryAdapter());
        // Uses the first SIM's region code; an empty one makes the lookup fall back to the device
        // locale.
        signupFacebookView.setCountrySpinnerPosition(getCountryAdapterPositionForCurrentSIM(simInfo.getRegionCode1()));
    }

    public void onInitSignupWithGoogleView() {
        // Same order rule as the Facebook view: the adapter must exist before the position lookup.
        signupGoogleView.setCountryCodes(getCountryAdapter());
        signupGoogleView.setCountrySpinnerPosition(getCountryAdapterPositionForCurrentSIM(simInfo.getRegionCode1()));
    }

    public void onInitSignupWithEmailView() {
        // Same order rule: the adapter is created before the spinner position is computed from it.
        signupEmailView.setCountryCodes(getCountryAdapter());
        signupEmailView.setCountrySpinnerPosition(getCountryAdapterPositionForCurrentSIM(simInfo.getRegionCode1()));
        signupEmailView.showKeyboard();
    }

    public void onInitWaitingSMSVerification() {
        // The null check starts the countdown only once per presenter; later calls, such as
        // redraws from onResume, keep the running timer instead of restarting it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(WAITING_DIALOG_TIMEOUT, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The remaining millis are formatted as a date in UTC, which turns them into a
                    // plain mm:ss duration with no zone offset. For example, 45000 ms becomes
                    // 00:45 and 60000 ms becomes 01:00.
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = new Date(millisUntilFinished);
                    signupWaitingSMSVerificationView.setTextCountdown(formatter.format(date));
                }

                @Override
                public void onFinish() {
                    // If user is waiting verification SMS message and timeout exceed, we show the
                    // view to introduce the SMS received code:
                    if (isWaitingSmsVerification || isWaitingUserIntroduceSmsVerification) {
                        showIntroduceSMSVerification();
                    }
                }
            }.start();
        }
    }

    /**
     * Switches to manual code entry. It clears the waiting flag and sets the typing flag, so
     * onResume and onBackPressed follow the new state.
     */
    private void showIntroduceSMSVerification() {
        // Any waiting dialog is closed first so it does not cover the code entry view.
        dismissWaitingDialog();
        isWaitingUserIntroduceSmsVerification = true;
        isWaitingSmsVerification = false;
        signupIntroduceSMSVerificationView = new SignupIntroduceSMSVerificationView(this);
        signupIntroduceSMSVerificationView.showIntroduceSMSVerification();
    }

    public void onInitIntroduceSMSVerification() {
        // Keeps the typing flag set when the code entry view reports it is shown, which also keeps
        // back navigation blocked.
        isWaitingUserIntroduceSmsVerification = true;
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Returns false while either SMS state is active so the caller can keep the user in
     * verification, and true otherwise.
     */
    public boolean onBackPressed() {
        boolean goBack = true;
        if (isWaitingSmsVerification || isWaitingUserIntroduceSmsVerification) {
            goBack = false;
        }
        return goBack;
    }

    /**
     * Triggered when the user clicks on OK at the alert dialog that is shown when the user is
     * already registered. The action that is done is: go to {@link com.zalrobex.tutarifa.activity.login.LoginActivity}.
     */
    public void onUserClickOnAlreadyUserDialog() {
        // Both checks guard against the activity being gone by the time the dialog is answered.
        if (weakFragmentActivity != null && weakFragmentActivity.get() != null) {
            Intent intent = new Intent(weakFragmentActivity.get(), LoginActivity.class);
            // Each flow passes its type and phone so the login screen can prefill them. Google
            // sends the hashed profile id as password, while Facebook sends the raw facebookId
            // plus the signup type extra. The email flow sends no password, and other types add no
            // extras.
            switch (signUpType) {
                case 1:
                    intent.putExtra("signUpButton", 1);
                    intent.putExtra("phone", signupEmailView.getPhone());
                    break;
                case 2:
                    intent.putExtra("signUpButton", 2);
                    intent.putExtra("phone", signupGoogleView.getPhone());
                    intent.putExtra("password", password);
                    break;
                case 3:
                    intent.putExtra("signUpButton", 3);
                    intent.putExtra(SignupPresenter.EXTRA_SIGNUP_TYPE, signUpType);
                    intent.putExtra("phone", signupFacebookView.getPhone());
                    intent.putExtra("password", facebookId);
                    break;
            }
            weakFragmentActivity.get().startActivity(intent);
            // After startActivity, the current activity is finished and animated only if it still
            // exists; a destroyed one is just logged.
            if (weakFragmentActivity.get().isDestroyed()) {
                Timber.w("onUserClickOnAlreadyUserDialog, activity is destroyed");
            } else {
                weakFragmentActivity.get().finish();
                Animations.activityTransitionUpInNoAlphaDownNoAnimation(weakFragmentActivity.get());
            }
        } else {
            Timber.w("onUserClickOnAlreadyUserDialog, activity is null");
        }
    }

    public void onDialogWarningOKClick() {
        Timber.d("onDialogWarningOKClick");
        // The flag is set by showDialogVerifyPhoneNumberBeforeContinue and cleared before
        // starting, so one confirmation starts one registration task.
        if (isWaitingDialogIsYourPhoneNumberCorrect) {
            isWaitingDialogIsYourPhoneNumberCorrect = false;
            showWaitingDialog();
            // Must follow showWaitingDialog, because it looks up the progress bar inside the
            // dialog just created.
            showProgressBarInWaitingDialog();
            // This presenter is passed as the task's action listener, which is why the interface
            // callbacks below drive the rest of the flow.
            registerUserAsyncTask = new RegisterUserAsyncTask(registerData, weakFragmentActivity.get(), this);
            registerUserAsyncTask.execute();
        }
    }

    public void onDialogWarningCancelClick() {
        Timber.d("onDialogWarningCancelClick");
    }

    /* **** Fragment Logic **** */

    public void changeFragment(Fragment fragment, String tag) {
        // commitAllowingStateLoss lets the replacement run even after the activity saved its
        // state, at the cost of the change being dropped if that state is restored.
        FragmentManager fragmentManager = weakFragmentActivity.get().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.activity_signup_fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    private void showProgressBarInWaitingDialog() {
        // Magic to change color from dialog progressbar
        ProgressBar progressBar = (ProgressBar) waitingDialog.findViewById(R.id.pbWaiting);
        // Swaps in a custom indeterminate drawable, then makes the bar visible; waitingDialog must
        // already hold the inflated dialog_waiting layout.
        progressBar.setIndeterminateDrawable(weakFragmentActivity.get().getResources()
                .getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
        progressBar.setVisibility(View.VISIBLE);
    }

    /* **** Register **** */

    public void onUserClickCreateWithEmail() {
        // Nothing is built when validation fails; the validator has already marked the field and
        // shown a toast.
        if (areValidFieldsForRegisterWithEmail()) {
            // The typed password is hashed before storage. Gender, birthday and age range come
            // from the shared fields, which only the Google and Facebook handlers fill.
            registerData = new RegisterData.RegisterDataBuilder(
                    signupEmailView.getEmail(),
                    signupEmailView.getPhone(),
                    encryptPassword(signupEmailView.getPassword()), signUpType)
                    .setImei(userImei)
                    .setCountryCode(signupEmailView.getCountrySelected())
                    .setSimSerialNumber(userSimSerialNumber)
                    .setImsi(userImsi)
                    .setGender(gender)
                    .setBirthday(birthday)
                    .setAgeRange(ageRange)
                    .build();
            // Registration waits until the user confirms the number in the warning dialog.
            showDialogVerifyPhoneNumberBeforeContinue();
        }
    }

    public void onUserClickCreateWithGoogle() {
        if (areValidFieldsForRegisterWithGoogle()) {
            // Email and password come from onGetGooglePlusPerson, so that callback must have run
            // first; only phone and country are read from the view.
            registerData = new RegisterData.RegisterDataBuilder(
                    email,
                    signupGoogleView.getPhone(),
                    password, signUpType)
                    .setImei(userImei)
                    .setCountryCode(signupGoogleView.getCountrySelected())
                    .setImsi(userImsi)
                    .setSimSerialNumber(userSimSerialNumber)
                    .setGender(gender)
                    .setBirthday(birthday)
                    .setAgeRange(ageRange)
                    .setName(name)
                    .setSurname(surname)
                    .setNickname(nickname)
                    .build();
            showDialogVerifyPhoneNumberBeforeContinue();
        }
    }

    public void onUserClickCreateWithFacebook() {

        if (areValidFieldsForRegisterWithFacebook()) {
            // When the Facebook profile had no email, the address typed into the shown email
            // container is used and kept in the field.
            if (TextUtils.isEmpty(email)) {
                email = signupFacebookView.getEmail();
            }
            registerData = new RegisterData.RegisterDataBuilder(
                    email,
                    signupFacebookView.getPhone(),
                    password,
                    signUpType)
                    .setImei(userImei)
                    .setCountryCode(signupFacebookView.getCountrySelected())
                    .setImsi(userImsi)
                    .setSimSerialNumber(userSimSerialNumber)
                    .setGender(gender)
                    .setBirthday(birthday)
                    .setAgeRange(ageRange)
                    .setName(name)
                    .setSurname(surname)
                    .setNickname(nickname)
                    .build();
            showDialogVerifyPhoneNumberBeforeContinue();
        }
    }

    /**
     * Shows a dialog to verify the phone number that user has introduced before continue.
     */
    private void showDialogVerifyPhoneNumberBeforeContinue() {
        // Marks the confirmation as pending so onDialogWarningOKClick knows to start registration.
        isWaitingDialogIsYourPhoneNumberCorrect = true;
        // The formatted prefix and the phone number are joined with no separator; registerData
        // must already carry a country code here.
        phoneNumberWithCountryCode = registerData.getCountryCode().getFormattedPrefix() + registerData.getPhoneNumber();
        String body = weakFragmentActivity.get().getString(R.string.signup_correct_phone_number,
                phoneNumberWithCountryCode);
        // Cancel is labelled as edit and does nothing in onDialogWarningCancelClick, leaving the
        // form as it was for corrections.
        DialogsCenter.with(weakFragmentActivity.get()).warningMessage()
                .setBody(body)
                .setCancelMessage(R.string.general_edit)
                .setOkMessage(R.string.general_accept)
                .show();
    }

    /**
     * @param plainPassword the password to encrypt
     * @return the correspondent MD5 encrypted, or null if could not make the MD5 or the input
     * password is not valid
     */
    private String encryptPassword(String plainPassword) {
        Timber.d("encryptPassword");
        String encryptedPass = null;
        // Empty or null input returns null without hashing. If the hash algorithm is unavailable,
        // the error is logged and null is also returned, and callers pass that null on unchanged.
        if (!TextUtils.isEmpty(plainPassword)) {
            try {
                encryptedPass = Utils.calculateMD5(plainPassword);
            } catch (NoSuchAlgorithmException e) {
                Timber.e(e, "Problem at encrypt password");
            }
        } else {
            Timber.w("The input password is empty!");
        }
        return encryptedPass;
    }

    /**
     * Copies the signed-in Google profile into the shared fields that onUserClickCreateWithGoogle
     * later reads.
     */
    public void onGetGooglePlusPerson(Person currentPerson, String accountEmail) {
        // Retrieve and set the email:
        email = accountEmail;
        email = accountEmail;

        // Retrieve and set the password:
        password = currentPerson.getId();
        // The profile id, not a typed secret, becomes the password after hashing, so the same
        // account yields the same value on every signup attempt.
        password = encryptPassword(password);

        // Set the gender:
        if (currentPerson.hasGender()) {
            gender = currentPerson.getGender();
        } else {
            // Reset to -1 so a gender from an earlier profile does not carry over.
            gender = -1;
        }

        // Set the birthday:
        if (currentPerson.hasBirthday()) {
            // Only the year is kept from the profile birthday.
            birthday = DateUtils.getYear(currentPerson.getBirthday());
        } else {
            birthday = null;
        }

        // Set the age range:
        Person.AgeRange googleAgeRange = currentPerson.getAgeRange();
        // When the profile has no age range, the earlier value is left as it was.
        if (googleAgeRange != null) {
            ageRange = googleAgeRange.toString(); // TODO: Revise this parse
        }

        // Set name and surname:
        if (currentPerson.hasName()) {
            // Without a structured name the display name goes into name, and surname keeps its
            // earlier value.
            name = currentPerson.getName().getGivenName();
            surname = currentPerson.getName().getFamilyName();
        } else {
            name = currentPerson.getDisplayName();
        }

        // Set nick name:
        if (currentPerson.hasNickname()) {
            nickname = currentPerson.getNickname();
        }

        signupGoogleView.showKeyboard();

        // An empty account email ends the Google flow with a long toast and closes the activity;
        // this check runs after the keyboard has been raised.
        if (TextUtils.isEmpty(email)) {
            ToastController.showToastLong(R.string.error_message_register_google_not_available);
            weakFragmentActivity.get().finish();
        }
    }

    @Override
    public void onCheckDataUserInput() {
        // Nothing to do here
    }

    @Override
    public void onWaitingSMSVerification(String phoneNumberWithCountryCode) {
        // Stored so onResume can redraw the waiting view with the number the task reports.
        this.phoneNumberWithCountryCode = phoneNumberWithCountryCode;
        // The waiting dialog opened in onDialogWarningOKClick is closed before the SMS view
        // appears.
        dismissWaitingDialog();
        // Set before the view is shown so onBackPressed blocks leaving from this point.
        isWaitingSmsVerification = true;
        signupWaitingSMSVerificationView = new SignupWaitingSMSVerificationView(this, weakFragmentActivity);
        signupWaitingSMSVerificationView.showWaitingSMSVerification(phoneNumberWithCountryCode);
    }

    /**
     * This method is triggered when the SMS verification retries have been exceeded.
     * What is done is show the view to introduce the SMS code, so the user can finish the signup.
     */
    @Override
    public void onSMSVerificationRetriesExceed() {
        showIntroduceSMSVerification();
    }

    /**
     * This method is triggered when some error with SMS verification is detected.
     * Our action is show the view to introduce the SMS code so user can type it.
     * See {@link #onSMSVerificationPassed()} for when verification process is ok.
     */
    @Override
    public void onSMSVerificationError() {
        showIntroduceSMSVerification();
    }

    @Override
    public void onSMSVerificationPassed() {
        // A new non-cancelable waiting dialog covers the screen while signup completes. The title
        // change takes effect because the dialog was just shown.
        showWaitingDialog();
        showProgressBarInWaitingDialog();
        changeWaitingDialogText(R.string.general_making_signup);
        // Clearing the flag stops the countdown's onFinish from switching to manual entry, unless
        // the typing flag is still set.
        isWaitingSmsVerification = false;
        // Null-checked because the waiting view exists only after onWaitingSMSVerification has
        // run.
        if (signupWaitingSMSVerificationView != null) {
            signupWaitingSMSVerificationView.hideCountDown();
        }
    }

    @Override
    public void onRegisterFinish() {
        goToApp();
    }

    @Override
    public void onRegistrationProcessError(ErrorUtils.ErrorCode error) {
        // Closes the waiting dialog, then hands the error code to ErrorUtils together with the
        // current activity.
        dismissWaitingDialog();
        ErrorUtils.manageError(weakFragmentActivity.get(), error);
    }

    public void onUserClickAcceptSmsVerificationIntroduced(String smsCode) {
        Timber.d("onUserClickAcceptSmsVerificationIntroduced");
        // Only a code accepted by SMSReceiver.isValidCode clears the typing state; the pass event
        // is then posted on the bus for its subscribers.
        if (SMSReceiver.isValidCode(smsCode)) {
            isWaitingUserIntroduceSmsVerification = false;
            BusProvider.getInstance().post(new OnSMSVerificationPassed());
        } else {
            // An invalid code keeps the view and the typing state and shows an error on the code
            // field.
            signupIntroduceSMSVerificationView
                    .showErrorTextSmsCode(R.string.error_message_register_sms_introduced_not_valid);
        }
    }

    /**
     * The user has not received the SMS verification code, so the signup continues as a
     * non-registered user through {@link RegisterUserAsyncTask#launchSignUpAsNotRegisteredUserToSC()}.
     */
    public void onUserClickDontReceivedSmsVerificationCode() {
        // Leaves the typing state and covers the screen while the task from the last confirmed OK
        // continues as a non-registered signup.
        isWaitingUserIntroduceSmsVerification = false;
        showWaitingDialog();
        showProgressBarInWaitingDialog();

        // Creates a non-registered user in SC:
        registerUserAsyncTask.launchSignUpAsNotRegisteredUserToSC();
    }

    @Subscribe
    public void handleFacebookLogin(OnGetFacebookLogin event) {
        // Delivered through the Otto bus only while this object is registered, between onResume
        // and onPause.
        Timber.d("handleFacebookLogin: %s", event.toString());
        // The Facebook session is logged out as soon as the profile data arrives; the data lives
        // on in the fields below.
        facebookSignupPresenter.logout();

        // With no email from Facebook the email input is shown so the user can type one;
        // onUserClickCreateWithFacebook then reads it from the view.
        if (TextUtils.isEmpty(event.email)) {
            signupFacebookView.showEmailContainer();
        } else {
            signupFacebookView.hideEmailContainer();
        }

        // Retrieve and set the email:
        email = event.email;

        // Set the gender:
        gender = event.genderInt;
        // The raw id is kept for the login hand-off in onUserClickOnAlreadyUserDialog, while its
        // hash becomes the password.
        facebookId = event.userId;

        // Retrieve and set the password:
        password = encryptPassword(facebookId);

        // Optional values overwrite the fields only when present, so empty ones never clear
        // earlier values.
        if (!TextUtils.isEmpty(event.name)) {
            name = event.name;
        }

        if (!TextUtils.isEmpty(event.surname)) {
            surname = event.surname;
        }

        if (!TextUtils.isEmpty(event.nickname)) {
            nickname = event.nickname;
        }

        if (!TextUtils.isEmpty(event.birthdate)) {
            birthday = event.birthdate;
        }

        // Ends the loading dialog that the constructor opened for the Facebook login.
        DialogsCenter.with(weakFragmentActivity.get()).dismissLoading();
    }

    /* **** Helper Methods **** */

    /**
     * Get the adapter that contains all countries to be selected at the SPINNER view, used in
     * {@link #getCountryAdapterPositionForCurrentSIM(String)}.
     *
     * @return the adapter that contains all countries to be shown in the country spinner
     */
    private CountryAdapter getCountryAdapter() {
        // Built once from CountryCode.getAllCountries(true) and cached, so later spinners and
        // position lookups share one adapter.
        if (countryAdapter == null) {
            List<CountryCode> countries = CountryCode.getAllCountries(true);
            countryAdapter = new CountryAdapter(weakFragmentActivity.get(),
                    android.R.layout.simple_spinner_dropdown_item, countries);
        }
        return countryAdapter;
    }

    /**
     * Get the default country to be selected at the SPINNER view, this is the same than the
     * selected in the user SIM, if there is not a SIM ready, gets the region country
     * from default locale to be sure to select some country as default.
     *
     * @param countrySIM the region code read in SIM card, could be empty if the SIM card is not
     *                   present or does not responds
     * @return the position of the adapter where is the correspondent country for the input countrySIM,
     * if not found, returns 0 (the first one) and in this way avoid for some exception.
     */
    private int getCountryAdapterPositionForCurrentSIM(String countrySIM) {
        // Stays 0, the first entry, when no country matches.
        int countryAdapterPositionForCurrentSIM = 0;
        String countryToPreselect;
        if (!TextUtils.isEmpty(countrySIM)) {
            countryToPreselect = countrySIM;
        } else {
            // Fallback when the SIM gives no region; for example, a default locale of es_AR gives
            // AR.
            Locale locale = Locale.getDefault();
            countryToPreselect = locale.getCountry();
        }

        // Reads the cached field directly, so getCountryAdapter must have run before. The loop
        // stops at the first ISO code that is equal ignoring case, so ar matches AR.
        int total = countryAdapter.getCount();
        boolean found = false;
        int position = 0;
        while (position < total && !found) {
            if (countryAdapter.getItem(position).getIsoCode().equalsIgnoreCase(countryToPreselect)) {
                countryAdapterPositionForCurrentSIM = position;
                found = true;
            }
            position++;
        }
        return countryAdapterPositionForCurrentSIM;
    }

    /**
     * Checks the SIM card using the SIMInfo class.
     * If there are two SIM cards, the correct imei of the 2 vary. For that reason we show a dialog
     * for the user to choose one of the two possible IMEIs.
     *
     * @return the SimInfo class that has the read of IMSI SIM1, IMEI SIM1, IMSI SIM2, etc
     */
    private SIMInfo checkSIM() {
        final Context context = weakFragmentActivity.get();
        final SIMInfo simInfo = SIMInfo.getInstance(context);
        // With two ready SIMs the user picks one. The identifiers are set only when an item is
        // clicked, so they keep their earlier values until then or if the dialog is dismissed.
        if (simInfo.twoSimsReady()) {
            final String sims[] = {
                    String.format(context.getString(R.string.main_signup_sim_card), simInfo.getCarrierName1()),
                    String.format(context.getString(R.string.main_signup_sim_card), simInfo.getCarrierName2())};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.general_pick_sim).setItems(sims, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the first entry of sims, which lists the first SIM's carrier.
                    if (which == 0) {
                        userImei = simInfo.getImeiSIM1();
                        userImsi = simInfo.getSubscriberIdSIM1();
                        userSimSerialNumber = simInfo.getSerialNumberSIM1();
                    } else {
                        userImei = simInfo.getImeiSIM2();
                        userImsi = simInfo.getSubscriberIdSIM2();
                        userSimSerialNumber = simInfo.getSerialNumberSIM2();
                    }
                }
            });
            builder.create().show();
        } else {
            // When neither slot has an IMEI, a no-SIM warning is shown and the identifier fields
            // are left unchanged.
            if (simInfo.getImeiSIM1() == null && simInfo.getImeiSIM2() == null) {
                DialogsCenter.with(weakFragmentActivity.get()).warningMessage()
                        .setBody(R.string.general_no_sim)
                        .show();
            } else {
                // With one usable SIM, the first slot's values are taken.
                userImei = simInfo.getImeiSIM1();
                userImsi = simInfo.getSubscriberIdSIM1();
                userSimSerialNumber = simInfo.getSerialNumberSIM1();
            }
        }
        // Returned even when no SIM is found; the onInit methods read getRegionCode1 from it.
        return simInfo;
    }

    /* **** Fields Validation **** */

    /**
     * Checks if data in the registration fields is correct for send to register process.
     * It shows toast if is incorrect.
     *
     * @return true if data is valid
     */
    private boolean areValidFieldsForRegisterWithEmail() {
        // Checks run in a fixed order and stop at the first failure, so each click marks one field
        // and shows one toast.
        boolean isOK = true;
        String phoneNumber = signupEmailView.getPhone();
        CountryCode countryCode = signupEmailView.getCountrySelected();
        String email = signupEmailView.getEmail();
        String password = signupEmailView.getPassword();
        String passwordRepeated = signupEmailView.getPasswordRepeated();

        if (TextUtils.isEmpty(phoneNumber)) {
            isOK = false;
            signupEmailView.setErrorOnPhonenumber(R.string.general_number_empty);
            ToastController.showToastShort(R.string.general_number_empty);
        } else if (!Validator.isValidTelephone(phoneNumber, countryCode.getIsoCode())) {
            isOK = false;
            // An invalid number picks its message by country prefix: 54 gets the Argentina text,
            // 52 the Mexico text and any other prefix the generic one.
            switch (countryCode.getPrefix()) {
                case PREFIX_ARGENTINA:
                    signupEmailView.setErrorOnPhonenumber(R.string.general_phone_number_error_argentina);
                    ToastController.showToastShort(R.string.general_phone_number_error_argentina);
                    break;
                case PREFIX_MEXICO:
                    signupEmailView.setErrorOnPhonenumber(R.string.general_phone_number_error_mexico);
                    ToastController.showToastShort(R.string.general_phone_number_error_mexico);
                    break;
                default:
                    signupEmailView.setErrorOnPhonenumber(R.string.general_phone_number_error);
                    ToastController.showToastShort(R.string.general_phone_number_error);
                    break;
            }
        } else if (TextUtils.isEmpty(email)) {
            isOK = false;
            signupEmailView.setErrorOnEmail(R.string.general_email_empty);
            ToastController.showToastShort(R.string.general_email_empty);
        } else if (!Validator.isValidEmail(email)) {
            isOK = false;
            signupEmailView.setErrorOnEmail(R.string.general_email_error);
            ToastController.showToastShort(R.string.general_email_error);
        } else if (TextUtils.isEmpty(password)) {
            isOK = false;
            signupEmailView.setErrorOnPassword(R.string.general_password_empty);
            ToastController.showToastShort(R.string.general_password_empty);
        } else if (password.length() < 4) {
            isOK = false;
            signupEmailView.setErrorOnPassword(R.string.general_password_length);
            ToastController.showToastShort(R.string.general_password_length);
        } else if (TextUtils.isEmpty(passwordRepeated)) {
            isOK = false;
            signupEmailView.setErrorOnPasswordRepeated(R.string.general_password_empty);
            ToastController.showToastShort(R.string.general_password_empty);
        } else if (!password.equals(passwordRepeated)) {
            isOK = false;
            signupEmailView.setErrorOnPasswordRepeated(R.string.general_password_repeat_error);
            ToastController.showToastShort(R.string.general_password_repeat_error);
        }

        return isOK;
    }

    private boolean areValidFieldsForRegisterWithFacebook() {
        boolean isOK = true;
        String phoneNumber = signupFacebookView.getPhone();
        CountryCode countryCode = signupFacebookView.getCountrySelected();
        // This local variable shadows the field and falls back to the view when the profile had no
        // email, matching what onUserClickCreateWithFacebook will use.
        String email = this.email;
        if (TextUtils.isEmpty(email)) {
            email = signupFacebookView.getEmail();
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            isOK = false;
            signupFacebookView.setErrorOnPhonenumber(R.string.general_number_empty);
            ToastController.showToastShort(R.string.general_number_empty);
        } else if (!Validator.isValidEmail(email)) {
            isOK = false;
            signupFacebookView.setErrorOnEmail(R.string.general_email_error);
            ToastController.showToastShort(R.string.general_email_error);
        } else if (!Validator.isValidTelephone(phoneNumber, countryCode.getIsoCode())) {
            isOK = false;
            switch (countryCode.getPrefix()) {
                case PREFIX_ARGENTINA:
                    signupFacebookView.setErrorOnPhonenumber(R.string.general_phone_number_error_argentina);
                    ToastController.showToastShort(R.string.general_phone_number_error_argentina);
                    break;
                case PREFIX_MEXICO:
                    signupFacebookView.setErrorOnPhonenumber(R.string.general_phone_number_error_mexico);
                    ToastController.showToastShort(R.string.general_phone_number_error_mexico);
                    break;
                default:
                    signupFacebookView.setErrorOnPhonenumber(R.string.general_phone_number_error);
                    ToastController.showToastShort(R.string.general_phone_number_error);
                    break;
            }
        }

        return isOK;
    }

    private boolean areValidFieldsForRegisterWithGoogle() {
        boolean isOK = true;
        // Only the phone is checked, since email and password come from the Google profile.
        String phoneNumber = signupGoogleView.getPhone();
        CountryCode countryCode = signupGoogleView.getCountrySelected();

        if (TextUtils.isEmpty(phoneNumber)) {
            isOK = false;
            signupGoogleView.setErrorOnPhonenumber(R.string.general_number_empty);
            ToastController.showToastShort(R.string.general_number_empty);
        } else if (!Validator.isValidTelephone(phoneNumber, countryCode.getIsoCode())) {
            isOK = false;
            switch (countryCode.getPrefix()) {
                case PREFIX_ARGENTINA:
                    signupGoogleView.setErrorOnPhonenumber(R.string.general_phone_number_error_argentina);
                    ToastController.showToastShort(R.string.general_phone_number_error_argentina);
                    break;
                case PREFIX_MEXICO:
                    signupGoogleView.setErrorOnPhonenumber(R.string.general_phone_number_error_mexico);
                    ToastController.showToastShort(R.string.general_phone_number_error_mexico);
                    break;
                default:
                    signupGoogleView.setErrorOnPhonenumber(R.string.general_phone_number_error);
                    ToastController.showToastShort(R.string.general_phone_number_error);
                    break;
            }
        }

        return isOK;
    }

    /* **** WAITING DIALOG METHODS **** */

    private void showWaitingDialog() {
        // A new Dialog is created on each call and assigned to waitingDialog, so
        // dismissWaitingDialog closes only the latest one.
        waitingDialog = new Dialog(weakFragmentActivity.get());
        // Not cancelable, so the user cannot dismiss it while work is running behind it.
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        waitingDialog.setTitle(R.string.general_checking_data);
        waitingDialog.show();
    }

    private void dismissWaitingDialog() {
        Timber.d("dismissWaitingDialog");
        // The null check covers calls made before any waiting dialog was shown.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    private void changeWaitingDialogText(int resourceText) {
        // The title is changed only while the dialog is on screen.
        if (waitingDialog.isShowing()) {
            waitingDialog.setTitle(resourceText);
        }
    }

    /* **** END WAITING DIALOG METHODS **** */

    /* **** ANALYTICS **** */

    private void sendAnalyticsOnCreateAccount() {
        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        // Nothing is tracked when there is no current account.
        if (weplanAccount != null) {
            MixpanelTrack.Builder mixPanelBuilder = new MixpanelTrack.Builder()
                    .event(MixpanelTrack.Events.REGISTER)
                    .addImei().addCurrentWeplanGender().addCurrentWeplanBirthday().addCurrentCountry()
                    .addCurrentWeplanEmail();
            // The signup type picks the Google Analytics event and the Mixpanel origin; any other
            // value tracks the Mixpanel event with no origin set.
            switch (signUpType) {
                case 1:
                    AnalyticUtils.trackEventInGoogleAnalytics("NuevaCuentaCorreo",
                            "Click", "Boton_CrearCuentaCorreo");
                    mixPanelBuilder.actionOrigin(MixpanelTrack.Origins.WEPLAN);
                    break;
                case 2:
                    AnalyticUtils.trackEventInGoogleAnalytics("NuevaCuentaGoogle",
                            "Click", "Boton_CrearCuentaGoogle");
                    mixPanelBuilder = mixPanelBuilder.actionOrigin(MixpanelTrack.Origins.GOOGLE);
                    break;
                case 3:
                    AnalyticUtils.trackEventInGoogleAnalytics("NuevaCuentaFacebook",
                            "Click", "Boton_CrearCuentaFacebook");
                    mixPanelBuilder = mixPanelBuilder.actionOrigin(MixpanelTrack.Origins.FACEBOOK);
                    break;
            }
            AnalyticUtils.trackEventInMixpanel(mixPanelBuilder.build());
        }
    }

    /* **** END ANALYTICS **** */

    /* **** GOTO APP **** */

    private void goToApp() {
        // The account is marked as logged in before any navigation branch.
        Preferences.getInstance(weakFragmentActivity.get())
                .setAccountLogged();
        // Without a current plan the user goes to plan setup, and the account-creation analytics
        // are sent only in this branch.
        if (WeplanAccount.getCurrentPlan() == null) {
            Animations.activityTransitionRightInNoAlphaRightNoAnimation(weakFragmentActivity.get());
            openWelcomeBeforePlanConfig();
            sendAnalyticsOnCreateAccount();
        } else if (!beforeUserNotRegistered) {
            // With a plan and a normal entry, the main screen opens.
            openWeplanActivity();
        } else {
            // User was previously not registered, so go back to the calling activity with an OK result:
            dismissWaitingDialog(); // TODO: Check if is needed
            weakFragmentActivity.get().setResult(Activity.RESULT_OK);
            weakFragmentActivity.get().finish();
        }
    }

    private void openWelcomeBeforePlanConfig() {
        Intent intent = new Intent(weakFragmentActivity.get(), WelcomeBeforePlanConfig.class);
        // CLEAR_TOP with NEW_TASK clears activities above an existing instance of the target in
        // its task, and the signup activity finishes right after.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // RESULT_OK is set before finishing, so a caller waiting for a result sees success.
        weakFragmentActivity.get().setResult(Activity.RESULT_OK);
        weakFragmentActivity.get().startActivity(intent);
        weakFragmentActivity.get().finish();
    }

    private void openWeplanActivity() {
        Intent intent = new Intent(weakFragmentActivity.get(), WeplanActivity.class);
        // Same flags as the plan-setup route, so the main screen replaces what is stacked above it
        // and this screen closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        weakFragmentActivity.get().startActivity(intent);
        weakFragmentActivity.get().finish();
    }

    /* **** END GOTO APP **** */

}
