/*
 * Runs the account profile screen: it builds a ProfileView over the activity's root view, checks
 * the edited fields, gets the current password for the account's signup type and sends an
 * editProfile request through WebServiceClient. The result comes back through ProfileReceiver,
 * which is registered for the "editProfile" action between onResume and onPause and calls
 * onProfileUpdated or onProfileReceiverError. Service errors arrive on the Otto bus. Google and
 * Facebook accounts never type a password: it becomes the MD5 of the social user id, set once the
 * Google client connects or the Facebook login event arrives. The password and form fields are
 * state shared across these callbacks, so a save only carries a password after the matching
 * callback has run.
 */
package com.zalrobex.tutarifa.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.ChangePassword;
import com.zalrobex.tutarifa.activity.RequestForCurrentPasswordActivity;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.YearsAdapter;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.signup.FacebookSignupPresenter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.error.ErrorDispatcher;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.RegisterData;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.ProfileReceiver;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnGetFacebookLogin;
import com.zalrobex.tutarifa.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Validator;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.joda.time.MutableDateTime;

import timber.log.Timber;

public class ProfilePresenter implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ProfileReceiver.OnProfileReceiverActions {

    /**
     * Intent extra read by isScrollToTaxesField; when it is true, initView is told to scroll to
     * the taxes field.
     */
    public static final String EXTRA_MOVE_SCROLL_TO_TAX = "moveScrollToTax";
    /**
     * Marks a fee that was never set. Both fee and the taxes value in updateProfile start from it,
     * so an empty or unparseable fee field reaches the service as -1.0.
     */
    public static final float INVALID_TAXES_VALUE = -1.0f;

    /**
     * onActivityResult uses these request codes to tell the current-password screen from the
     * change-password screen.
     */
    private static final int REQUEST_CODE_CURRENT_PASS = 7000;
    private static final int REQUEST_CODE_CHANGE_PASS = 8000;
    private ProfileView profileView;
    /**
     * Changes only when the fee field parses in isInputDataOk. Otherwise it keeps its last parsed
     * value or -1.0, and that value is what Validator.isValidFee checks.
     */
    private float fee = INVALID_TAXES_VALUE;
    private int gender;
    /**
     * isInputDataOk copies these from the view and updateProfile reads them. birthday keeps its
     * previous value while the view shows the "not specified" text.
     */
    private String nick, name, surname, email, birthday;

    private WeplanAccount weplanAccount;
    private ProfileReceiver profileReceiver;

    private FacebookSignupPresenter facebookSignupPresenter;
    private GoogleApiClient googleApiClient;

    private ProgressDialog waitingDialog;
    /**
     * Current credential: the value typed on RequestForCurrentPasswordActivity for signup type 1,
     * or the MD5 of the Google or Facebook user id.
     */
    private String password;
    /**
     * Set by the change-password screen. When it is empty, updateProfile falls back to password,
     * so an unchanged password is sent as both the old and the new value.
     */
    private String newPassword;

    /**
     * Held weakly so the presenter doesn't keep the activity alive. Every use goes through get().
     */
    private WeakReference<BaseActivity> weakActivity;

    /**
     * Disclaimer dialog views. showDialogDisclaimer assigns them and initializeWebView reads them,
     * so the dialog must be built before the web view starts.
     */
    private LinearLayout layProgressBar, layWebViewClient;
    private WebView web;

    public ProfilePresenter(BaseActivity baseActivity) {

        // The view is set up before the signup-type switch so that the setViewFor... calls can
        // adjust a view that is already built.
        weakActivity = new WeakReference<>(baseActivity);
        weplanAccount = WeplanAccount.getCurrent();

        profileView = new ProfileView(this, weakActivity);
        profileView.initProfileView(baseActivity.getWindow().getDecorView().getRootView(), weplanAccount);

        // Signup type: 1 = WePlan, 2 = Google+, 3 = Facebook
        switch (weplanAccount.getSignupType()) {

            // The Google client is only built here. onResume connects it, onStop disconnects it,
            // and onConnected fills password.
            case 2:
                googleApiClient = new GoogleApiClient.Builder(weakActivity.get())
                        .addApi(Plus.API)
                        .addScope(Plus.SCOPE_PLUS_PROFILE)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                profileView.setViewForGoogleProfile();
                break;
            // Facebook login starts as soon as the presenter is created. Its activity result is
            // passed on from onActivityResult, and the user id arrives later as an
            // OnGetFacebookLogin bus event.
            case 3:
                if (facebookSignupPresenter == null) {
                    facebookSignupPresenter = new FacebookSignupPresenter();
                }
                facebookSignupPresenter.onCreate(weakActivity.get());
                facebookSignupPresenter.startLoginWithFacebook();
                profileView.setViewForFacebookProfile();
                break;
        }

    }


    /**
     * Each resume registers on the bus and registers the receiver again, because onPause undoes
     * both. Without this, save results and service errors would go unheard.
     */
    public void onResume() {

        BusProvider.getInstance().register(this);

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        registerProfileReceiver();

        profileView.initView(isScrollToTaxesField());

    }

    /**
     * Only RESULT_OK is handled, so a cancelled screen leaves password and newPassword as they
     * were. A returned current password continues straight into updateProfile, while a new
     * password is only stored and goes out with the next save.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {

        switch (responseCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_CURRENT_PASS:
                        password = data.getStringExtra("password");
                        updateProfile();
                        break;
                    case REQUEST_CODE_CHANGE_PASS:
                        newPassword = data.getStringExtra("newPassword");
                        break;
                    // Facebook login request code
                    case 64206:
                        facebookSignupPresenter.onActivityResult(requestCode, responseCode, data);
                        break;
                }
                break;
        }

    }

    /**
     * Mirror of onResume: it stops bus events and profile broadcasts while the screen is paused.
     */
    public void onPause() {

        Timber.d("unregisterReceiver");
        BusProvider.getInstance().unregister(this);

        if (profileReceiver != null) {
            weakActivity.get().unregisterReceiver(profileReceiver);
        }

    }

    public void onStop() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * password becomes the MD5 of the Google person id. If MD5 is unavailable, the assignment
     * before the try leaves the raw id in place, and a null person leaves password unchanged.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        Person currentPerson;
        currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if (currentPerson != null) {
            password = currentPerson.getId();
            try {
                password = Utils.calculateMD5(password);
            } catch (NoSuchAlgorithmException e) {
                Timber.e(e, "ERROR TO ENCRYPT PASSWORD");
            }
        } else {
            Timber.w("Error to obtain G+ profile info");
        }

    }

    /**
     * A suspended connection is reported to the user as missing internet.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        ErrorUtils.manageError(weakActivity.get(), ErrorUtils.ErrorCode.INTERNET_NOT_AVAILABLE);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Timber.e("Error to connect with G+ %s", result.getErrorCode());
        ErrorUtils.manageError(weakActivity.get(), ErrorUtils.ErrorCode.ERROR);
    }

    /**
     * Logs out of Facebook straight away and keeps only the user id, hashed the same way as the
     * Google path. If hashing fails, password stays the raw id.
     */
    @Subscribe
    public void handleFacebookLogin(OnGetFacebookLogin event) {
        Timber.d("handleFacebookLogin: loginResponse name -> %s", event.name);
        facebookSignupPresenter.logout();

        password = event.userId;
        try {
            password = Utils.calculateMD5(password);
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e, "ERROR TO ENCRYPT PASSWORD");
        }
    }

    /**
     * The receiver is created once and reused across resumes. It only gets broadcasts with action
     * "editProfile" in the default category.
     */
    private void registerProfileReceiver() {

        if (profileReceiver == null) {
            profileReceiver = new ProfileReceiver(weplanAccount, this);
        }

        IntentFilter filterCheck = new IntentFilter();
        filterCheck.addAction("editProfile");
        filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
        weakActivity.get().registerReceiver(profileReceiver, filterCheck);

    }

    /**
     * Success path: leaves edit mode, removes the dialog shown by updateProfile and confirms with
     * a toast.
     */
    @Override
    public void onProfileUpdated() {
        profileView.closeEditProcesses();
        dismissWaitingDialog();
        Toast.makeText(weakActivity.get(), R.string.general_save_data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Failure path: resets the view and the dialog in the same way, with no toast.
     */
    @Override
    public void onProfileReceiverError() {
        profileView.closeEditProcesses();
        dismissWaitingDialog();
    }

    /**
     * The title is the app name plus " v" and the installed version name, so the dialog needs the
     * package info from getPackageInfo.
     */
    private void showDialogDisclaimer() {

        PackageInfo pInfo = getPackageInfo();

        String title = weakActivity.get().getString(R.string.app_name) + " v" + pInfo.versionName;

        final Dialog dialog_disclaimer = new Dialog(weakActivity.get());
        dialog_disclaimer.setContentView(R.layout.dialog_disclaimer);
        dialog_disclaimer.setTitle(title);

        Button dialog_button_positive = (Button) dialog_disclaimer.findViewById(R.id.btn_positive);
        layProgressBar = (LinearLayout) dialog_disclaimer.findViewById(R.id.layProgressBar);
        layWebViewClient = (LinearLayout) dialog_disclaimer.findViewById(R.id.layWebViewClient);
        web = (WebView) dialog_disclaimer.findViewById(R.id.webViewDisclaimer);

        dialog_button_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_disclaimer.dismiss();
            }

        });

        // The page is only loaded once the dialog is on screen, so the progress layout is already
        // visible while the page loads.
        dialog_disclaimer.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                initializeWebView();

            }

        });
        dialog_disclaimer.show();
    }

    /**
     * Returns null when the package lookup fails. The exception is only printed.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            pi = weakActivity.get().getPackageManager().getPackageInfo(weakActivity.get().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Shows the progress layout and hides the web layout until onPageFinished swaps them, so the
     * user never sees a half-loaded page. JavaScript is enabled before the disclaimer URL from
     * resources is loaded.
     */
    private void initializeWebView() {

        layProgressBar.setVisibility(View.VISIBLE);
        layWebViewClient.setVisibility(View.GONE);

        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                layProgressBar.setVisibility(View.GONE);
                layWebViewClient.setVisibility(View.VISIBLE);
            }

        });
        web.getSettings().setJavaScriptEnabled(true);
        String urlDisclaimer = weakActivity.get().getString(R.string.disclaimer_url);
        web.loadUrl(urlDisclaimer);
    }

    /**
     * False when the intent has no extras or the key is missing, because getBoolean defaults to
     * false.
     */
    private boolean isScrollToTaxesField() {
        boolean isScrollToTaxesField = false;
        Bundle extras = weakActivity.get().getIntent().getExtras();
        if (extras != null) {
            isScrollToTaxesField = extras.getBoolean(EXTRA_MOVE_SCROLL_TO_TAX, false);
        }

        return isScrollToTaxesField;
    }

    /**
     * Type 1 clears password and asks for it on a separate screen, and the save resumes through
     * onActivityResult. Types 2 and 3 save at once with the hashed id already captured, and any
     * other type does nothing.
     */
    public void onProcessHandler() {

        Bundle extras = new Bundle();

        switch (weplanAccount.getSignupType()) {
            case 1:
                Timber.d("onProcessHandler SIGNUP WEPLAN");
                password = "";
                weakActivity.get().openActivityForResult(RequestForCurrentPasswordActivity.class, extras,
                        REQUEST_CODE_CURRENT_PASS);

                Animations.activityTransitionUpInNoAlphaDownNoAnimation(weakActivity.get());
                break;
            case 2:
                Timber.d("onProcessHandler SIGNUP GOOGLE");
                updateProfile();
                break;
            case 3:
                Timber.d("onProcessHandler SIGNUP FACEBOOK");
                updateProfile();
                break;
        }

    }

    /**
     * Checks run in the order email, nick, name, surname, fee, and the else-if chain reports only
     * the first failure. A field still showing its hint text counts as invalid. An unparseable fee
     * makes the result false, while the fee check sees the previous fee value.
     */
    private boolean isInputDataOk() {

        boolean isEverythingOK = true;

        email = profileView.getEmail();
        name = profileView.getName();
        surname = profileView.getSurname();
        nick = profileView.getNickname();
        gender = profileView.getGender();

        String feeString = profileView.getFee();
        String birthdayFromView = profileView.getBirthday();
        if (!(TextUtils.equals(birthdayFromView, weakActivity.get().getString(R.string.birthday_not_specified)))) {
            birthday = birthdayFromView;
        }

        if (!(TextUtils.isEmpty(feeString))) {
            try {
                fee = Float.parseFloat(feeString);
            } catch (NumberFormatException e) {
                isEverythingOK = false;
            }
        }

        Resources res = weakActivity.get().getResources();
        if (!Validator.isValidEmail(email) || email.equals(res.getString(R.string.my_account_email_hint))) {
            AppWePlan.getErrorDispatcherInstance().ErrorDispatcherBuilder(weakActivity.get(), ErrorDispatcher.ErrorCodes.WRONG_EMAIL);
            isEverythingOK = false;
        } else if (!Validator.isValidNick(nick) || nick.equals(res.getString(R.string.my_account_nick_hint))) {
            AppWePlan.getErrorDispatcherInstance().ErrorDispatcherBuilder(weakActivity.get(), ErrorDispatcher.ErrorCodes.WRONG_NICK);
            isEverythingOK = false;
        } else if (!Validator.isValidName(name) || name.equals(res.getString(R.string.my_account_name_hint))) {
            AppWePlan.getErrorDispatcherInstance().ErrorDispatcherBuilder(weakActivity.get(), ErrorDispatcher.ErrorCodes.WRONG_NAME);
            isEverythingOK = false;
        } else if (!Validator.isValidName(surname) || surname.equals(res.getString(R.string.my_account_surname_hint))) {
            AppWePlan.getErrorDispatcherInstance().ErrorDispatcherBuilder(weakActivity.get(), ErrorDispatcher.ErrorCodes.WRONG_SURNAME);
            isEverythingOK = false;
        } else if (!Validator.isValidFee(fee)) {
            AppWePlan.getErrorDispatcherInstance().ErrorDispatcherBuilder(weakActivity.get(), ErrorDispatcher.ErrorCodes.WRONG_TAXES);
            isEverythingOK = false;
        }

        // An unchanged email is sent as empty
        if (isEverythingOK && email.equals(weplanAccount.getEmail())) {
            email = "";
        }

        Timber.d("isInputDataOk %s", isEverythingOK);
        return isEverythingOK;
    }

    /**
     * Builds the request from the fields isInputDataOk filled. taxes is parsed again from the view
     * on its own: "12.5" gives 12.5, and an empty field throws NumberFormatException and leaves
     * -1.0.
     */
    private void updateProfile() {
        String phoneNumber = "";
        float taxes = INVALID_TAXES_VALUE;

        if (weplanAccount == null) {
            weplanAccount = WeplanAccount.getCurrent();
        }

        try {
            taxes = Float.valueOf(profileView.getFee());
        } catch (NumberFormatException e) {
            Timber.e(e, "Error to convert Fee edit text to float");
        } catch (NullPointerException e) {
            Timber.e(e, "Error convert null fee to float");
        }

        // The receiver gets the taxes value, the RegisterData and the close-session flag before
        // the web call is made.
        profileReceiver.setTaxes(taxes);

        // An email emptied by isInputDataOk is set back to the account email here, so both
        // RegisterData and "newEmail" carry the current address.
        if (TextUtils.isEmpty(email)) {
            email = weplanAccount.getEmail();
        }
        if (TextUtils.isEmpty(newPassword)) {
            newPassword = password;
        }

        // With no current Line, the phone number stays the empty string.
        Line currentLine = Line.getCurrent();
        if (currentLine != null) {
            phoneNumber = currentLine.getPhoneNumber();
        }

        RegisterData newRegisterData = new RegisterData.RegisterDataBuilder(email,
                phoneNumber, newPassword, weplanAccount.getSignupType())
                .setBirthday(birthday)
                .setGender(gender)
                .setNickname(nick)
                .setName(name)
                .setSurname(surname)
                .build();

        profileReceiver.setRegisterData(newRegisterData);
        profileReceiver.setCloseSessionAtClosingApp(profileView.isCloseSessionAtClosingApp());

        // Request parameters: "email" is always the stored account email, "password" the current
        // credential and "nueva_password" the new one, or the current one when the password was
        // not changed.
        Bundle extras = new Bundle();
        extras.putString("Servicio", "Profile");
        extras.putString("Metodo", "editProfile");
        extras.putString("email", weplanAccount.getEmail());
        extras.putString("newEmail", email);
        extras.putString("name", name);
        extras.putString("surname", surname);
        extras.putString("nick", nick);
        extras.putString("password", password);
        extras.putString("nueva_password", newPassword);
        extras.putString("birthday", birthday);
        extras.putFloat("taxes", taxes);
        extras.putInt("gender", gender);

        // The dialog is shown before the call. onProfileUpdated, onProfileReceiverError or
        // onReceiveErrorFromSC dismisses it.
        showWaitingDialog();

        WebServiceClient.callService(extras, weakActivity.get());

    }

    /**
     * Each call replaces the stored dialog, so only the newest one can be dismissed later.
     */
    private void showWaitingDialog() {
        waitingDialog = Utils.getProgressDialog(weakActivity.get());
        waitingDialog.show();
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Service errors come through the bus while registered. It closes the waiting dialog, then
     * lets ErrorUtils report the error.
     */
    @Subscribe
    public void onReceiveErrorFromSC(OnReceiveErrorFromSC event) {

        Timber.d("onReceiveErrorFromSC");

        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        ErrorUtils.manageError(weakActivity.get(), event.error);

    }

    /**
     * Lists years from 1900 up to the year 14 years before today, inclusive, so a latest year L
     * gives L − 1899 entries. The click position indexes the same list the adapter shows, so the
     * chosen text goes straight to the view.
     */
    public void setYearsOnSpinner() {
        final ArrayList<String> years = new ArrayList<String>();

        MutableDateTime date = new MutableDateTime();
        date.addYears(-14);

        for (int i = 1900; i <= date.year().get(); i++) {
            years.add(Integer.toString(i));
        }

        final Dialog dialog = new Dialog(weakActivity.get(), R.style.myBackgroundStyle);
        dialog.setContentView(R.layout.list_simple);
        dialog.setTitle(weakActivity.get().getString(R.string.birthday_not_specified).toUpperCase());
        ListView list = (ListView) dialog.findViewById(R.id.list);
        YearsAdapter adapter = new YearsAdapter(weakActivity.get(), years);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        dialog.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                profileView.setBirthday(years.get(position));
                dialog.dismiss();
            }


        });
    }

    /**
     * Finishes the activity first and then applies the exit transition to it.
     */
    public void onBackHandler() {
        AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click", "Boton_Retroceder");

        weakActivity.get().finish();
        Animations.activityTransitionRightInRightOut(weakActivity.get());
    }

    /**
     * Item 0 is man and item 1 is woman, matching the order of the genres array.
     */
    public void openRadioGenderDialog() {
        final String man = weakActivity.get().getString(R.string.gender_man).toUpperCase();
        final String woman = weakActivity.get().getString(R.string.gender_woman).toUpperCase();
        final CharSequence[] genres = {man, woman};

        AlertDialog.Builder builder = new AlertDialog.Builder(weakActivity.get());
        builder.setTitle(weakActivity.get().getString(R.string.gender_not_specified))
                .setItems(genres, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                profileView.setGenderMan();
                                break;
                            case 1:
                                profileView.setGenderWoman();
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * newPassword is cleared before the change screen opens. If that screen is cancelled, it stays
     * empty and updateProfile falls back to password.
     */
    public void onClickChangePasswordEditIcon() {
        AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click",
                "Boton_MenuLateralConfiguracionMiCuenta_Contrasenia");
        newPassword = "";
        Intent myIntent = new Intent(weakActivity.get(), ChangePassword.class);
        weakActivity.get().startActivityForResult(myIntent, REQUEST_CODE_CHANGE_PASS);
        Animations.activityTransitionRightInNoAlphaRightNoAnimation(weakActivity.get());
    }

    /**
     * Nothing is tracked or sent unless validation passes. isInputDataOk reports its own errors.
     */
    public void onClickButtonSave() {
        if (isInputDataOk()) {
            AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click",
                    "Boton_MenuLateralConfiguracionMiCuenta_Guardar");
            onProcessHandler();
        }
    }

    /**
     * Without internet, an error dialog is shown instead of a disclaimer page that could not load.
     */
    public void onClickTextTerms() {
        Resources res = weakActivity.get().getResources();
        if (!Utils.isInternetAvailable())
            Utils.showErrorDialog(weakActivity.get(), res.getString(R.string.general_error), res.getString(R.string.dialog_disclaimer_internet_not_available));
        else
            showDialogDisclaimer();
    }

    /**
     * Opens the share screen with a TYPE_SHARE value of 1.
     */
    public void onClickShareButton() {
        AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
        Bundle extras = new Bundle();
        extras.putInt("TYPE_SHARE", 1);
        weakActivity.get().openActivity(ActivityShared.class, extras);
    }

    /**
     * Opens the help screen with the profile info text as its content.
     */
    public void onClickFooterInfoButton() {
        AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Configuracion_MiCuenta", "Click",
                "Boton_MenuLateralConfiguracionMiCuenta_Info");
        Bundle b = new Bundle();
        b.putLong("option_image", 0);
        b.putString("text_share", weakActivity.get().getString(R.string.profile_info));
        weakActivity.get().openActivity(ShowInfoHelpActivity.class, b);
    }
}
