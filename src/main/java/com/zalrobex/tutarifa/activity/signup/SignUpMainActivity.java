/*
 * Drives the sign-up and access screen. It offers Facebook, Google, email, login and a "later"
 * option, and every option except closing first needs an internet connection and the terms
 * checkbox. The "later" path takes SIM identifiers from checkSIMOK and shows a waiting dialog
 * whose show event calls the signUpAsNonRegisteredUser service. SignUpReceiver parses the
 * broadcast reply, saves the account records and starts the token ACK call handled by
 * TokenACKReceiver. When the waiting dialog is dismissed, errorFromSC decides between moving to
 * the next screen and showing an error. The other options start child activities for a result, and
 * an OK result closes this screen with RESULT_OK.
 */
package com.zalrobex.tutarifa.activity.signup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.login.LoginMainActivity;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.dialogs.DialogLoading;
import com.zalrobex.tutarifa.dialogs.DialogWarning;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.BillingAccount;
import com.zalrobex.tutarifa.models.DeviceIdentity;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.Sim;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.notifications.ToastController;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnRegistrationProcessFinish;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SignUpMainActivity extends BaseActivity implements
        View.OnClickListener, Utils.OnSignUpListener,
                DialogLoading.OnDialogLoadingActions,
                DialogWarning.OnDialogWarningActions{

    /**
     * Request codes for the child activities; onActivityResult finishes this screen with RESULT_OK
     * only when one of these four codes comes back.
     */
    public static final int REQUEST_FROM_LOGIN_ACTIVITY = 1;
    public static final int REQUEST_FROM_WEPLAN_ACTIVITY = 2;
    public static final int REQUEST_FROM_GOOGLE_ACTIVITY = 3;
    public static final int REQUEST_FROM_EMAIL_ACTIVITY = 4;

    /**
     * Values stored in the static registerBotonPressed when a sign-up option is tapped, so other
     * classes can read which one was used.
     */
    public static final int WEPLAN_BUTTON = 1;
    public static final int GOOGLE_BUTTON = 2;
    public static final int FACEBOOK_BUTTON = 3;

    private int signUpType;

    private LinearLayout btnGoogle;
    private LinearLayout btnWeplan;
    private TextView txtLogin;
    private TextView txtTerms;
    private CheckBox chkTerms;
    private Button btnLater;

    /**
     * Result code of the non-registered sign-up: 0 means success. hasError sets it from the
     * reply's "e" field, or to -32000 when the reply has neither "e" nor "d". The waiting dialog's
     * dismiss listener reads it.
     */
    private int errorFromSC = 0;
    /**
     * Filled by checkSIMOK and later copied into the Sim and DeviceIdentity records, so they stay
     * null until a SIM has been resolved.
     */
    private String userImei = null;
    private String userImsi = null;
    private String userSimSerialNumber = null;

    private Dialog waitingDialog;
    private SignUpReceiver signUpReceiver;
    /**
     * Static, so the value outlives this activity instance and is shared by every instance.
     */
    public static int registerBotonPressed = 0;

    Intent intentWeplanActivity = null;

    //para el disclaimer
    private WebView web;
    private LinearLayout layProgressBar;
    private LinearLayout layWebViewClient;

    /**
     * True when the caller passed signup_type 0. It is forwarded to SignUpActivity and forces the
     * request code to REQUEST_FROM_WEPLAN_ACTIVITY.
     */
    private boolean beforeUserNotRegistered = false;
    private TokenACKReceiver tokenACKReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_main);

        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Registro/Acceso");

        // Controls must be looked up before getParams_2 runs, because getParams_2 changes the
        // visibility of btnLater.
        initializeControls();
        initializeReceivers();
        getParams_2();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bus subscription lives only between onResume and onPause, so the
        // registration-finished event closes this screen only while it is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);

        super.onPause();
    }

    @Subscribe
    public void onRegistrationProcessFinish(OnRegistrationProcessFinish event) {
        finish();
    }
    /**
     * Muestra el progreso y carga el disclaimer en el WebView;
     * el contenido se muestra al terminar la carga.
     */
    private void initializeWebView(){

        // The progress layout stays visible, and the page hidden, until onPageFinished swaps them.
        layProgressBar.setVisibility(View.VISIBLE);
        layWebViewClient.setVisibility(View.GONE);

        web.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                layProgressBar.setVisibility(View.GONE);
                layWebViewClient.setVisibility(View.VISIBLE);

            }

        });
        // JavaScript is enabled before loadUrl so the disclaimer page runs its scripts on the
        // first load.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(getString(R.string.disclaimer_url));
    }

    /**
     * Reads the launch extras. A missing signup_type defaults to -2, so only an explicit 0 marks
     * the user as previously unregistered. The "later" button is shown only when activity_name
     * equals "WelcomeActivity", ignoring case, and a null caller hides it.
     */
    private void getParams_2(){
        Intent intentWeplanActivity = getIntent();
        signUpType = intentWeplanActivity.getIntExtra("signup_type", -2);

        if (signUpType == 0){
            beforeUserNotRegistered = true;
        }

        String activityCaller = intentWeplanActivity.getStringExtra("activity_name");
        if (activityCaller != null && activityCaller.equalsIgnoreCase("WelcomeActivity")){
            btnLater.setVisibility(View.VISIBLE);
        }else {
            btnLater.setVisibility(View.GONE);
        }
    }
    @Override
    public void finish() {
        super.finish();

        // Runs on every finish, including the one from the bus event and from back, so the screen
        // always leaves with the push-down animation.
        overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
    }

    private void initializeControls() {
        ImageView background = (ImageView)findViewById(R.id.activity_signup_main_img_background);
        // fit() makes Picasso scale the background to the ImageView's measured size.
        Picasso.with(this).load(R.drawable.bg_welcome).fit().into(background);

        btnGoogle = (LinearLayout) findViewById(R.id.lay_google);
        LinearLayout btnFacebook = (LinearLayout) findViewById(R.id.lay_facebook);
        btnWeplan = (LinearLayout) findViewById(R.id.lay_weplan);
        btnLater = (Button) findViewById(R.id.btn_later);
        chkTerms = (CheckBox) findViewById(R.id.chk_terms);
        txtTerms = (TextView) findViewById(R.id.txt_terms);
        // The disclaimer is loaded from a remote URL, so the dialog opens only when a connection
        // is available and shows an error dialog otherwise.
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isInternetAvailable()){
                    Utils.showErrorDialog(SignUpMainActivity.this, getString(R.string.general_error), getString(R.string.dialog_disclaimer_internet_not_available));
                }else {
                    showDialogDisclaimer();
                }
            }
        });

        txtLogin = (TextView) findViewById(R.id.txt_login);

        // All five views route to this activity's onClick. The Facebook view is kept as a local
        // because nothing else uses it.
        btnFacebook.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        btnWeplan.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
    }

    /**
     * Builds the disclaimer dialog with the app name and versionName as its title, for example the
     * app name followed by " v" and the version. It stores the dialog's progress, content and
     * WebView views in fields so initializeWebView can use them once the dialog is shown.
     */
    private void showDialogDisclaimer(){
        PackageInfo versionInfo = getPackageInfo();
        String title = getString(R.string.app_name) +" v"+versionInfo.versionName;
        final Dialog dialogDisclaimer = new Dialog(this);
        dialogDisclaimer.setContentView(R.layout.dialog_disclaimer);
        dialogDisclaimer.setTitle(title);
        Button dialogButtonPositive = (Button) dialogDisclaimer.findViewById(R.id.btn_positive);
        layProgressBar = (LinearLayout) dialogDisclaimer.findViewById(R.id.layProgressBar);
        layWebViewClient = (LinearLayout) dialogDisclaimer.findViewById(R.id.layWebViewClient);
        web = (WebView) dialogDisclaimer.findViewById(R.id.webViewDisclaimer);

        dialogButtonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDisclaimer.dismiss();
            }
        });

        // Page loading is deferred to onShow, so the progress and content layouts already belong
        // to a dialog on screen when initializeWebView toggles them.
        dialogDisclaimer.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initializeWebView();
            }
        });

        dialogDisclaimer.show();
    }

    /**
     * A single receiver instance is created here. It is registered on each sign-up call in
     * registerSignUpReceiver.
     */
    private void initializeReceivers() {
        signUpReceiver = new SignUpReceiver();
    }


    /**
     * Returns false only when both SIM slots report a null IMEI, after showing the no-SIM warning.
     * With two ready SIMs it shows a picker labelled with the carrier names and returns true.
     * Otherwise it copies SIM 1's IMEI, subscriber id and serial number into the fields.
     */
    private boolean checkSIMOK() {
        boolean resultOK = true;
        //se va a buscar el elegido por el usuario

        final SIMInfo simInfo = SIMInfo.getInstance(getApplicationContext());

        if (simInfo.twoSimsReady()) {

            final String[] sims = {String.format(getString(R.string.main_signup_sim_card), simInfo.getCarrierName1()),
                    String.format(getString(R.string.main_signup_sim_card), simInfo.getCarrierName2())};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.general_pick_sim)
                    .setItems(sims, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            if(which == 0) {
                                userImei = simInfo.getImeiSIM1();
                                userImsi = simInfo.getSubscriberIdSIM1();
                                userSimSerialNumber = simInfo.getSerialNumberSIM1();
                            }
                            else {
                                userImei = simInfo.getImeiSIM2();
                                userImsi = simInfo.getSubscriberIdSIM2();
                                userSimSerialNumber = simInfo.getSerialNumberSIM2();
                            }
                        }
                    });

            builder.create().show();
        }
        else {
            if(simInfo.getImeiSIM1() == null && simInfo.getImeiSIM2() == null){
                resultOK = false;
                DialogsCenter.with(this).warningMessage().setBody(R.string.general_no_sim).show();
            } else {
                userImei = simInfo.getImeiSIM1();
                userImsi = simInfo.getSubscriberIdSIM1();
                userSimSerialNumber = simInfo.getSerialNumberSIM1();
            }

        }

        return resultOK;
    }

    /**
     * Only shows the dialog. The service call itself starts from the dialog's show listener set in
     * initializeWaitingDialog.
     */
    private void launchSignUpAsNotRegisteredUserToSC() {
        initializeWaitingDialog();
        waitingDialog.show();
    }

    private void initializeWaitingDialog() {
        // Instanciamos el dialog y le pasamos el layout predefinido
        waitingDialog = new Dialog(this);
        // Not cancelable, so the dialog closes only through dismissWaitingDialog, and its dismiss
        // listener always gets to route the result.
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        waitingDialog.setTitle(R.string.general_checking_data);

        waitingDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                showProgressBarInWaitingDialog();
                // errorFromSC is reset before each call so an earlier failure does not carry over
                // into this attempt's dismiss handling.
                errorFromSC = 0;
                signUpAsNotRegisteredUserToSC();
            }
        });

        waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On success it opens WelcomeBeforePlanConfig when there is no current plan and
                // WeplanActivity otherwise, then returns RESULT_OK and finishes. Any non-zero
                // code, for example -32000, is passed to ErrorUtils.manageError instead.
                if(errorFromSC == 0) {
                    if (WeplanAccount.getCurrentPlan() == null){
                        openActivity(WelcomeBeforePlanConfig.class);
                    }else{
                        openActivity(WeplanActivity.class);
                    }
                    setResult(RESULT_OK);
                    SignUpMainActivity.this.finish();
                }
                else {
                    ErrorUtils.manageError(SignUpMainActivity.this, ErrorUtils.ErrorCode.from(errorFromSC));
                }
            }
        });
    }

    private void showProgressBarInWaitingDialog() {
        ProgressBar progressBar = (ProgressBar) waitingDialog.findViewById(R.id.pbWaiting);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The receiver is registered before the service is called so the reply broadcast for this
     * action cannot arrive unheard. The "Servicio" and "Metodo" extras select the remote
     * operation.
     */
    private void signUpAsNotRegisteredUserToSC() {
        registerSignUpReceiver("signUpAsNonRegisteredUser");
        Bundle extras = new Bundle();
        extras.putString("Servicio", "SignUp");
        extras.putString("Metodo", "signUpAsNonRegisteredUser");

        WebServiceClient.callService(extras, this);
    }

    /**
     * The filter matches only broadcasts carrying this exact action together with the default
     * category.
     */
    private void registerSignUpReceiver(String action) {
        Timber.d("Receiver registrado: " + action);

        IntentFilter filterCheck = new IntentFilter();
        filterCheck.addAction(action);
        filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(this.signUpReceiver, filterCheck);
    }

    /**
     * The close views finish the screen with no checks. Every other view needs internet and then
     * the terms checkbox, which includes the login link, so an unchecked box only shows a toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        boolean termsAccepted = chkTerms.isChecked();

        if (id == R.id.txt_title || id == R.id.img_left) {
            AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_RegistroNuevaCuenta_X");
            finish();
        } else {

            if (!Utils.isInternetAvailable()) {
                DialogsCenter.with(this).warningMessage().setBody(R.string.error_message_register_internet_not_available).show();
            } else {

                if(termsAccepted) {
                    switch (id) {
                        case R.id.lay_facebook:
                            // The pressed button is recorded before the child activity starts, so
                            // it is already set when that activity reads it.
                            registerBotonPressed = FACEBOOK_BUTTON;
                            openSignUpActivity(3);
                            AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_RegistroConFacebook");
                            break;
                        case R.id.lay_google:
                            registerBotonPressed = GOOGLE_BUTTON;
                            openSignUpActivity(2);
                            AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_RegistroConGoogle");
                            break;
                        case R.id.lay_weplan:
                            registerBotonPressed = WEPLAN_BUTTON;
                            openSignUpActivity(1);
                            AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_RegistroConCorreo");
                            break;
                        case R.id.btn_later:
                            // Sign-up and both analytics events happen only when checkSIMOK does
                            // not report a missing SIM.
                            if(checkSIMOK()) {
                                launchSignUpAsNotRegisteredUserToSC();
                                AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_SinRegistro");

                                // Mixpanel event for the "later" choice, built with the device
                                // IMEI added by the builder.
                                MixpanelTrack eventLater = new MixpanelTrack.Builder().event(MixpanelTrack.Events.REGISTER_LATER)
                                                                                        .addImei().build();
                                AnalyticUtils.trackEventInMixpanel(eventLater);
                            }
                            break;
                        case R.id.txt_login:
                            AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_Iniciar");
                            openActivityForResult(LoginMainActivity.class, null, REQUEST_FROM_LOGIN_ACTIVITY);
                            Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastController.showToastShort(getString(R.string.general_terms_must_be_accepted));
                }
            }
        }
    }

    /**
     * Returns null when the package lookup throws NameNotFoundException; the exception is only
     * logged.
     */
    private PackageInfo getPackageInfo() {

        PackageInfo pi = null;

        try {
            pi = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error to obtain package Info");
        }

        return pi;
    }

    /**
     * Type 1 is email, 2 is Google and 3 is Facebook. With beforeUserNotRegistered every type uses
     * REQUEST_FROM_WEPLAN_ACTIVITY. Otherwise 1 maps to 4, 2 to 3, 3 to the literal 5 and anything
     * else to 1. For example, Google after a signup_type 0 launch uses request 2, and without it
     * uses 3.
     */
    private void openSignUpActivity(int type) {
        Bundle params = new Bundle();
        params.putInt("signup_type", type);
        params.putBoolean("beforeUserNotRegistered", beforeUserNotRegistered);

        int request;
        if (beforeUserNotRegistered) {
            request = REQUEST_FROM_WEPLAN_ACTIVITY;
        } else {
            switch (type) {
                case 1:
                    request = REQUEST_FROM_EMAIL_ACTIVITY;
                    break;
                case 2:
                    request = REQUEST_FROM_GOOGLE_ACTIVITY;
                    break;
                case 3:
                    request = 5;
                    break;
                default:
                    request = REQUEST_FROM_LOGIN_ACTIVITY;
                    break;
            }
        }

        this.openActivityForResult(SignUpActivity.class, params, request);
        Animations.activityTransitionRightInNoAlphaRightNoAnimation(this);
    }

    /**
     * RESULT_OK with any of the four request constants propagates RESULT_OK and closes this
     * screen. Other request codes, such as 5, fall through with no case. RESULT_CANCELED only logs
     * a back event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Timber.d("onActivityResult requestCode %s", requestCode);
        Timber.d("onActivityResult resultCode %s", resultCode);
        Timber.d("onActivityResult data %s", data);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_FROM_GOOGLE_ACTIVITY:
                    case REQUEST_FROM_EMAIL_ACTIVITY:
                    case REQUEST_FROM_LOGIN_ACTIVITY:
                    case REQUEST_FROM_WEPLAN_ACTIVITY:
                        setResult(RESULT_OK);
                        finish();
                    break;
                }
                break;
            case RESULT_CANCELED:
                // Only Google, email and login get a category. Cancels for other request codes are
                // still tracked, with an empty category.
                String category = "";
                switch (requestCode) {
                    case REQUEST_FROM_GOOGLE_ACTIVITY:
                        category = "NuevaCuentaGoogle";
                        break;
                    case REQUEST_FROM_EMAIL_ACTIVITY:
                        category = "NuevaCuentaCorreo";
                        break;
                    case REQUEST_FROM_LOGIN_ACTIVITY:
                        category = "IniciarSesion";
                        break;
                    default:
                        break;
                }
                AnalyticUtils.trackEventInGoogleAnalytics(category, "Click", "Boton_Retroceder");
            break;
        }
    }

    /**
     * Handles the reply to signUpAsNonRegisteredUser, which the service delivers as a string in
     * the "r" extra. Whatever branch runs, the waiting dialog is dismissed at the end, and that
     * dismissal triggers the routing on errorFromSC.
     */
    private class SignUpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String responseString = intent.getStringExtra("r");

            Timber.d("SignupReceiver - Received = %s", responseString);
            // An empty reply or one starting with "Error" is only logged. errorFromSC keeps the 0
            // set in onShow.
            if(TextUtils.isEmpty(responseString) || responseString.startsWith("Error")) {
                Timber.e("Error Realizando el Registro de Usuario");
            }
            else {
                try {
                    JSONObject jsResponse = new JSONObject(responseString);
                    if(hasError(jsResponse)) {
                        // ya viene manejado el error en el método hasError
                        dismissWaitingDialog();
                    }
                    else {
                        // The receiver is unregistered only on a reply without an "e" field,
                        // before the records are written.
                        unregisterReceiver(signUpReceiver);
                        routeToProcess(intent, jsResponse);
                    }
                } catch (JSONException e) {
                    Timber.e(e,"Error to parse JSON on SignupReceiver");
                }
            }
            dismissWaitingDialog();
        }

        /**
         * A reply with "e" returns true and stores that code. A reply with neither "e" nor "d"
         * keeps the result false but sets errorFromSC to -32000, which the dismiss listener then
         * reports as an error.
         */
        private boolean hasError(JSONObject jsResponse) {
            boolean res = false;
            try {
                if(jsResponse.has("e")) {
                    res = true;
                    errorFromSC = jsResponse.getInt("e");
                }
                else if(!jsResponse.has("d")) {
                    Timber.e("Error desconocido realizando el registro de usuario.");
                    errorFromSC = -32000;
                }
            } catch (JSONException e) {
                Timber.e(e, "Error to parse JSON on SignupReceiver ERROR");
            }
            return res;
        }


        /**
         * Only the signUpAsNonRegisteredUser action is handled. It saves the returned records,
         * then sends the token acknowledgement.
         */
        private void routeToProcess(Intent intent, JSONObject jsResponse) {
            if (intent.getAction().equals("signUpAsNonRegisteredUser")){
                parseNonRegisteredUserInfoFromJSON(jsResponse);
                launchTokenACKProcess();
            }
        }

        /**
         * Reads the ids under "iba", "iwa", "is", "idi" and "irwd" and the token under "t" from
         * the "d" object. The billing account is created before the account that links to it, and
         * the SIM and device before the relation. A missing key throws, and every record after
         * that key is skipped.
         */
        private void parseNonRegisteredUserInfoFromJSON(JSONObject jsResponse) {
            try {
                JSONObject data = jsResponse.getJSONObject("d");
                int idBillingAccount = data.getInt("iba");
                BillingAccount billingAccount = createBillingAccount(idBillingAccount);

                int idWeplanAccount = data.getInt("iwa");
                WeplanAccount weplanAccount = createWeplanAccount(idWeplanAccount, billingAccount);

                int idSim = data.getInt("is");
                Sim sim = createSim(idSim);

                int idDeviceIdentity = data.getInt("idi");
                DeviceIdentity deviceIdentity = createDeviceIdentity(idDeviceIdentity);

                int idRelWad = data.getInt("irwd");
                String token = data.getString("t");
                createRelationWeplanAccDeviceIdentity(idRelWad, weplanAccount, deviceIdentity, sim, token);

            } catch (JSONException e) {
                Timber.e(e, "Error to parse JSON on parseNonRegisteredUserInfoFromJSON");
            }
        }

        /**
         * Reuses the stored billing account with this id when one exists, otherwise creates one,
         * then saves it, so a repeated id updates the record rather than adding another.
         */
        private BillingAccount createBillingAccount(int id) {
            BillingAccount billingAccount = BillingAccount.getById(id);
            if (billingAccount == null) {
                billingAccount = new BillingAccount();
            }
            billingAccount.setId(id);
            billingAccount.save();
            return billingAccount;
        }

        /**
         * Always builds a new account object with signup type 0 and status 1, linked to the given
         * billing account.
         */
        private WeplanAccount createWeplanAccount(int id, BillingAccount billingAccount) {
            WeplanAccount weplanAccount = new WeplanAccount();
            weplanAccount.setId(id);
            weplanAccount.setSignupType(0);
            weplanAccount.setStatus(1);
            weplanAccount.setBillingAccount(billingAccount);
            weplanAccount.save();
            return weplanAccount;
        }

        /**
         * Uses the IMSI and serial number chosen by checkSIMOK.
         */
        private Sim createSim(int id) {
            Sim sim = new Sim();
            sim.setId(id);
            sim.setImsi(userImsi);
            sim.setSerialNumber(userSimSerialNumber);
            sim.setStatus(1);
            sim.save();
            return sim;
        }
        /**
         * Combines the chosen IMEI with the manufacturer and model reported by Utils.
         */
        private DeviceIdentity createDeviceIdentity(int id) {
            DeviceIdentity deviceIdentity = new DeviceIdentity();
            deviceIdentity.setId(id);
            deviceIdentity.setImei(userImei);
            deviceIdentity.setAndroidManufacturer(Utils.getDeviceManufacturer());
            deviceIdentity.setAndroidmodel(Utils.getDeviceModel());
            deviceIdentity.save();
            return deviceIdentity;
        }

        /**
         * Links the account, device and SIM, records the app and OS versions, and stores the token
         * through setTokenAndCalculateExpiration, which also sets its expiry.
         */
        private RelationWeplanDeviceIdentity createRelationWeplanAccDeviceIdentity(int id, WeplanAccount weplanAccount, DeviceIdentity deviceIdentity, Sim sim, String token) {
            RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = new RelationWeplanDeviceIdentity();
            relationWeplanDeviceIdentity.setId(id);
            relationWeplanDeviceIdentity.setWeplanAccount(weplanAccount);
            relationWeplanDeviceIdentity.setDeviceIdentity(deviceIdentity);
            relationWeplanDeviceIdentity.setSim(sim);
            relationWeplanDeviceIdentity.setAppVersion(String.valueOf(Utils.getAppVersion(SignUpMainActivity.this.getApplicationContext())));
            relationWeplanDeviceIdentity.setOsVersion(Utils.getAndroidVersion());
            relationWeplanDeviceIdentity.setStatus(1);
            relationWeplanDeviceIdentity.setTokenAndCalculateExpiration(token);
            relationWeplanDeviceIdentity.save();

            return relationWeplanDeviceIdentity;
        }
    }

    /**
     * Null-checked because waitingDialog exists only after the "later" path has built it.
     * dismiss() fires the dismiss listener set in initializeWaitingDialog.
     */
    private void dismissWaitingDialog() {
        if(waitingDialog != null) {
            ProgressBar pbWaiting = (ProgressBar) waitingDialog.findViewById(R.id.pbWaiting);
            pbWaiting.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
            pbWaiting.setVisibility(android.widget.ProgressBar.GONE);

            waitingDialog.dismiss();
        }
    }

    /**
     * Creates a fresh receiver each time and registers it before calling the service, so the ACK
     * reply for "sendTokenACK" is caught.
     */
    private void launchTokenACKProcess() {
        Bundle extras = new Bundle();
        extras.putString("Servicio", "Auth");
        extras.putString("Metodo", "sendTokenACK");

        initializeTokenACKReceiver();
        registerTokenAckReceiver("sendTokenACK");

        WebServiceClient.callService(extras, SignUpMainActivity.this);
    }

    private void registerTokenAckReceiver(String action) {
        IntentFilter filterCheck = new IntentFilter();
        filterCheck.addAction(action);
        filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(this.tokenACKReceiver, filterCheck);
    }

    private void initializeTokenACKReceiver() {
        // The receiver gets its own progress dialog from Utils. Inside TokenACKReceiver,
        // waitingDialog and dismissWaitingDialog refer to that dialog, not to the outer waiting
        // dialog.
        tokenACKReceiver = new TokenACKReceiver(Utils.getProgressDialog(SignUpMainActivity.this));
    }

    public class TokenACKReceiver extends BroadcastReceiver {
        /**
         * Kept between broadcasts, so an error reply with no parseable content reports the "e"
         * code of the previously parsed reply, if there is one.
         */
        private JSONObject jsResponse = null;
        private ProgressDialog waitingDialog;

        public TokenACKReceiver(ProgressDialog waitingDialog) {
            this.waitingDialog = waitingDialog;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.e("TokenACKReceiver: onReceive");
            String responseString = intent.getStringExtra("r");

            try {
                if(responseString == null || responseString.isEmpty() || responseString.startsWith("Error")) {
                    // sin respuesta parseada no hay código de error que leer
                    if (jsResponse != null) {
                        int errorCode = Integer.parseInt(jsResponse.getString("e"));
                        ErrorUtils.manageError(SignUpMainActivity.this, ErrorUtils.ErrorCode.from(errorCode));
                    }
                    dismissWaitingDialog();
                } else {
                    jsResponse = new JSONObject(responseString);

                    // Utils.hasErrors decides the error case. The code in "e" is read as a string
                    // and parsed with Integer.parseInt.
                    if(Utils.hasErrors(jsResponse)) {
                        int errorCode = Integer.parseInt(jsResponse.getString("e"));
                        ErrorUtils.manageError(SignUpMainActivity.this, ErrorUtils.ErrorCode.from(errorCode));
                        dismissWaitingDialog();
                    }
                    else {
                        routeToProcess(intent.getAction());
                    }
                }

                // The receiver is unregistered after each reply it handles. An
                // IllegalArgumentException from unregistering a receiver that is not registered is
                // caught below and logged.
                if (tokenACKReceiver != null) {
                    unregisterReceiver(tokenACKReceiver);
                }
            } catch (JSONException e) {
                Timber.e(e, "Error to parse TokenACKReceiver");
            } catch (IllegalArgumentException e){
                Timber.e(e, "try to unregisterReceiver unregistered receiver tokenACKReceiver");
            }
        }

        private void routeToProcess(String action) {
            if(action.equals("sendTokenACK")) {
                manageTokenACKResponse();
            }
        }

        /**
         * A "d" status of 0 means the server accepted the ACK. Any other value resets the current
         * relation's token expiration to 0L and saves it, and does nothing when there is no
         * current relation.
         */
        private void manageTokenACKResponse() {
            try {
                int statusResponse = jsResponse.getInt("d");
                if(statusResponse != 0) {
                    Timber.e("Error enviando ACK de recepcion de nuevo token.");
                    RelationWeplanDeviceIdentity currentRelation = RelationWeplanDeviceIdentity.getCurrent();
                    if (currentRelation != null) {
                        currentRelation.setTokenExpiration(0L);
                        currentRelation.save();
                    }
                }
            } catch (JSONException e) {
                Timber.e(e, "Error parse JSON manageTokenACKResponse");
            }
        }

        private void dismissWaitingDialog() {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The back press is tracked before finish, so the custom exit animation from finish also
        // applies.
        AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_Retroceder");
        finish();
    }

    @Override
    public void onLoginButtonPressed() {
        openActivityForResult(LoginMainActivity.class, null, REQUEST_FROM_LOGIN_ACTIVITY);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog) {
        dialog.dismiss();
    }
}
