/*
 * Login entry screen: it offers Google, Facebook and email ("Weplan") login, account creation, and
 * a "later" sign-up without an account. Each login option packs its origin flags into a Bundle and
 * starts LoginActivity for a result with its own request code. onActivityResult closes this screen
 * with RESULT_OK when codes 2, 3 or 4 come back OK. In the "later" path, checkSIM fills the SIM
 * identifiers and a waiting dialog is shown; its show listener calls the SignUp service, and the
 * receiver callbacks dismiss it, so the dismiss listener routes on errorFromSC. Both broadcast
 * receivers and the event bus are registered in onResume and released in onPause, so callbacks
 * reach this screen only while it is in the foreground.
 */
package com.zalrobex.tutarifa.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.signup.SignUpMainActivity;
import com.zalrobex.tutarifa.activity.signup.WelcomeBeforePlanConfig;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.SignUpForNotRegisteredUserReceiver;
import com.zalrobex.tutarifa.receivers.TokenACKReceiver;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;

import timber.log.Timber;

/**
 * Suppresses the deprecation warnings raised by the getResources().getDrawable calls in the
 * progress bar code.
 */
@SuppressWarnings("deprecation")
public class LoginMainActivity extends BaseActivity implements
		View.OnClickListener, TokenACKReceiver.OnTokenACKReceiverActions,
		SignUpForNotRegisteredUserReceiver.OnSignUpForNotRegisteredUserReceiver, Utils.OnSignUpListener {

	public static final int REQUEST_FROM_MY_ACCOUNT_ACTIVITY = 2;

	// Broadcast Receiver

	private SignUpForNotRegisteredUserReceiver signUpForNotRegisteredUserReceiver;

	// Imei , IMSI & Sim Serial Number of device
	private String userImei = null, userImsi = null, userSimSerialNumber = null;

	// Error from SC
	private int errorFromSC = 0;


	// From NewSimActivity

	private boolean comesFromNewSimActivity = false;
	/**
	 * Stays empty unless the launching intent sets fromNewSimActivity; it then holds the "phone"
	 * extra, which every login button forwards to LoginActivity.
	 */
	private String phoneNumberFromExtras = "";

	// Token ACK receiver

	private TokenACKReceiver tokenACKReceiver;

	// User choose a new carrier
	private boolean userSelectNewCarrierFromNewSimActivity = false;

	// Opened from MyAccountActivity
	private boolean activityOpenendFromMyAccount;

	// Controls

	private Button btnLater, btnCreateAccount;
	/**
	 * These LinearLayouts act as buttons. gotoNextStepIfAccountIsSavedInPrefs also clicks
	 * btnWeplan and btnGoogle from code, so they must be bound before it runs.
	 */
	private LinearLayout btnWeplan, btnFacebook, btnGoogle;
	private CheckBox chkTerms;
	private TextView txtTerms;

	// ActionBar

	private View actionBarCustom;
	private ImageView imgClose, imgShare, imgLogoRight, imgCenter;
	private TextView txtTitle;

	// Disclaimer
	private LinearLayout layWebViewClient, layProgressBar;
	/**
	 * These three are reassigned each time the disclaimer dialog opens. initializeWebView reads
	 * them, so it may only run after showDialogDisclaimer has set them.
	 */
	private WebView web;

	// Dialog
	private Dialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);

		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_IniciarSesion");

		initializeActionBar();
		initializeControls();

		// Extras must be read before the auto-login check, because that check depends on
		// comesFromNewSimActivity.
		getParams_2();

		// Runs after initializeControls, because performClick needs the buttons found and their
		// listeners set.
		gotoNextStepIfAccountIsSavedInPrefs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause. A fresh receiver instance is created on every
		// resume, so each register has exactly one matching unregister.
		registerAllReceivers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While this screen is paused, for example behind LoginActivity, its broadcasts and bus
		// events are not delivered here.
		unregisterAllReceiver();
	}

	private void registerAllReceivers() {
		BusProvider.getInstance().register(this);
		registerSignUpAsNotRegisteredUser();
		registerTokenAckReceiver();
	}
	
	private void unregisterAllReceiver() {
		BusProvider.getInstance().unregister(this);
		unregisterReceiver(signUpForNotRegisteredUserReceiver);
		unregisterReceiver(tokenACKReceiver);
	}
	
	private void registerTokenAckReceiver() {
		// Replaces the field on each resume so that onPause unregisters the instance that is
		// currently registered.
		tokenACKReceiver = new TokenACKReceiver(this);

		// The receiver only gets intents with this action and the DEFAULT category.
		String action = "sendTokenACK";
		IntentFilter filterCheck = new IntentFilter();
		filterCheck.addAction(action);
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(tokenACKReceiver, filterCheck);
	}
	
	private void registerSignUpAsNotRegisteredUser() {
		// launchSignUpAsNotRegisteredUserToSC configures this instance, so the "later" flow
		// depends on the screen being resumed and this field being set.
		signUpForNotRegisteredUserReceiver = new SignUpForNotRegisteredUserReceiver(this);

		String action = "signUpAsNonRegisteredUser";
		IntentFilter filterCheck = new IntentFilter();
		filterCheck.addAction(action);
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(signUpForNotRegisteredUserReceiver, filterCheck);
	}

	private void initializeActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		// Inflated with no parent and attached to the toolbar further down. Views inside it are
		// looked up on actionBarCustom, not on the activity.
		actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_close);
		imgClose.setOnClickListener(this);
		imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
		imgCenter.setVisibility(View.INVISIBLE);
		imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
		imgShare.setVisibility(View.INVISIBLE);
		imgShare.setOnClickListener(this);
		imgLogoRight = (ImageView) actionBarCustom.findViewById(R.id.img_logo_right);
		imgLogoRight.setVisibility(View.VISIBLE);
		txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
		txtTitle.setOnClickListener(this);

		toolbar.addView(actionBarCustom);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(getString(R.string.general_start));

		// The toolbar's own logo is cleared. The visible heading comes from the custom view's
		// txtTitle.
		toolbar.setLogo(null);
		toolbar.setTitle(getString(R.string.general_access));
	}

	/**
	 * When coming from NewSimActivity, search in preferences if there's an account stored.
	 * If there's an account we will login with it
	 */
	private void gotoNextStepIfAccountIsSavedInPrefs() {

		Timber.d("gotoNextStepIfAccountIsSavedInPrefs");

		Preferences preferences = Preferences.getInstance(this);

		// Auto-login happens only in the NewSim flow. Saved type 1 clicks the email button and
		// type 2 clicks Google; any other type, including 3 (Facebook), does nothing. For example,
		// a saved type 2 leads to LoginActivity being started with request code 3.
		if (comesFromNewSimActivity) {
			WeplanAccount weplanAccount = WeplanAccount.getWeplanAccountFromPreferences(preferences);
			if (weplanAccount != null) {

				Timber.i("Account saved on Preferences check signupType %s",
						weplanAccount.getSignupType());

				switch (weplanAccount.getSignupType()) {
					case 1:
						if (btnWeplan != null) {
							// performClick runs onClick right away, just as if the user had tapped
							// the email option.
							btnWeplan.performClick();
						}
						break;
					case 2:
						if (btnGoogle != null) {
							btnGoogle.performClick();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	// OBTENER PARAMETROS (Met.)
	private void getParams_2() {

		// Obtener parámetros utilizados en otra activity
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();

		// With no extras, all three flags keep their false defaults and the phone number stays
		// empty.
		if (extras != null) {
			this.comesFromNewSimActivity = extras.getBoolean("fromNewSimActivity", false);
			if (this.comesFromNewSimActivity) {
				// The phone and carrier choice are read only in the NewSim flow. getString returns
				// null if the "phone" key is missing.
				this.phoneNumberFromExtras = extras.getString("phone");
				this.userSelectNewCarrierFromNewSimActivity = extras.getBoolean("userSelectNewCarrierFromNewSimActivity");
			}

			// Read whether or not the NewSim flag is set; the login buttons pass it on only when
			// it is true.
			this.activityOpenendFromMyAccount = extras.getBoolean("fromMyAccount", false);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that every close of this screen, including the one from
		// back press, uses the slide-down exit animation.
		this.overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
	}

	private void initializeControls() {
		this.btnCreateAccount = (Button) this.findViewById(R.id.btn_create_account);
		this.btnLater = (Button) findViewById(R.id.btn_later);
		this.btnFacebook = (LinearLayout) findViewById(R.id.lay_facebook);
		this.btnGoogle = (LinearLayout) findViewById(R.id.lay_google);
		this.btnWeplan = (LinearLayout) findViewById(R.id.lay_weplan);
		btnCreateAccount.setOnClickListener(this);
		this.btnFacebook.setOnClickListener(this);
		this.btnGoogle.setOnClickListener(this);
		this.btnWeplan.setOnClickListener(this);
		this.btnLater.setOnClickListener(this);

		this.chkTerms = (CheckBox) this.findViewById(R.id.chk_terms);
		this.txtTerms = (TextView) this.findViewById(R.id.txt_terms);
		this.txtTerms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only the Facebook branch assigns category.
		String category = "";

		switch (v.getId()) {
			// The close icon and the title text both just close the screen.
			case R.id.img_left: {
				finish();
				break;
			}
			case R.id.txt_title: {
				finish();
				break;
			}
			case R.id.btn_later: {
				// checkSIM returns false only when no SIM is found. With two SIMs it returns true
				// as soon as the picker dialog is shown.
				if (checkSIM()) {
					boolean termsAccepted = this.chkTerms.isChecked();
					if (termsAccepted) {
						// The terms checkbox must be ticked; otherwise only a toast appears and no
						// sign-up starts.
						launchSignUpAsNotRegisteredUserToSC();
						AnalyticUtils.trackEventInGoogleAnalytics("Registro/Acceso", "Click", "Boton_SinRegistro");

						MixpanelTrack eventLater = new MixpanelTrack.Builder()
								.event(MixpanelTrack.Events.REGISTER_LATER)
								.addImei().build();
						AnalyticUtils.trackEventInMixpanel(eventLater);

					} else {
						Toast.makeText(this, this.getString(R.string.general_terms_must_be_accepted), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case R.id.lay_google: {

				Bundle params = new Bundle();
				// Type 2 marks Google. onActivityResult uses request code 3 to recognise this
				// flow.
				params.putInt("signup_type", 2);
				params.putBoolean("fromMainLogin", true);

				if (activityOpenendFromMyAccount) {
					params.putBoolean("fromMyAccount", activityOpenendFromMyAccount);
				}

				// Always written, even when false, so LoginActivity can always read the flag.
				params.putBoolean("fromNewSimActivity", comesFromNewSimActivity);

				if (comesFromNewSimActivity) {
					params.putString("phone", phoneNumberFromExtras);
					params.putBoolean("userSelectNewCarrierFromNewSimActivity",
							userSelectNewCarrierFromNewSimActivity);
				}

				int requestCode = 0;

				// signup_type was just set to 2, so this test is false and requestCode ends up 3.
				if (params.getInt("signup_type") == -1) {
					requestCode = 2;
				} else {
					requestCode = 3;
				}

				openActivityForResult(LoginActivity.class, params, requestCode);
				Animations.activityTransitionRightInNoAlphaRightNoAnimation(this);

				AnalyticUtils.trackEventInGoogleAnalytics("IniciarGoogle", "Click", "Boton_InicioGoogle");

				break;
			}
			case R.id.lay_facebook: {

				category = "IniciarFacebook";
				AnalyticUtils.trackEventInGoogleAnalytics(category, "Click", "Boton_InicioFacebook");

				Bundle params = new Bundle();
				// Type 3 marks Facebook. Its request code 5 is not among the codes that
				// onActivityResult finishes on after RESULT_OK.
				params.putInt("signup_type", 3);
				params.putBoolean("fromMainLogin", true);

				if (activityOpenendFromMyAccount) {
					params.putBoolean("fromMyAccount", activityOpenendFromMyAccount);
				}

				params.putBoolean("fromNewSimActivity", comesFromNewSimActivity);

				if (comesFromNewSimActivity) {
					params.putString("phone", phoneNumberFromExtras);
					params.putBoolean("userSelectNewCarrierFromNewSimActivity",
							userSelectNewCarrierFromNewSimActivity);
				}

				int requestCode = 0;

				// signup_type is 3 here, so requestCode is 5.
				if (params.getInt("signup_type") == -1) {
					requestCode = 2;
				} else {
					requestCode = 5;
				}

				openActivityForResult(LoginActivity.class, params, requestCode);
				Animations.activityTransitionRightInNoAlphaRightNoAnimation(this);

				break;
			}
			case R.id.lay_weplan: {

				Bundle params = new Bundle();
				// Type 1 marks email login. Unlike the Google and Facebook branches, no
				// fromMainLogin flag is sent.
				params.putInt("signup_type", 1);

				if (activityOpenendFromMyAccount) {
					params.putBoolean("fromMyAccount", activityOpenendFromMyAccount);
				}

				params.putBoolean("fromNewSimActivity", comesFromNewSimActivity);

				if (comesFromNewSimActivity) {
					params.putString("phone", phoneNumberFromExtras);
					params.putBoolean("userSelectNewCarrierFromNewSimActivity",
							userSelectNewCarrierFromNewSimActivity);
				}

				int requestCode = 0;

				// signup_type is 1 here, so requestCode is 4.
				if (params.getInt("signup_type") == -1) {
					requestCode = 2;
				} else {
					requestCode = 4;
				}

				openActivityForResult(LoginActivity.class, params, requestCode);
				Animations.activityTransitionRightInNoAlphaRightNoAnimation(this);

				AnalyticUtils.trackEventInGoogleAnalytics("IniciarConCorreo", "Click", "Boton_InicioConCorreo");

				break;
			}
			case R.id.btn_create_account: {

				// Starts sign-up with request code 1 and no extras. onActivityResult takes no
				// action for code 1.
				openActivityForResult(SignUpMainActivity.class, null, 1);
				Animations.activityTransitionUpInNoAlphaDownNoAnimation(this);
				break;
			}
			case R.id.txt_terms: {

				// The disclaimer page is loaded from the network, so without a connection an error
				// dialog is shown and onClick returns early.
				if (!Utils.isInternetAvailable()) {
					Utils.showErrorDialog(this, this.getString(R.string.general_error),
							this.getString(R.string.dialog_disclaimer_internet_not_available));
					return;
				}

				showDialogDisclaimer();
				break;
			}
			default: {
				break;
			}
		}
	}

	public void showDialogDisclaimer() {

		PackageInfo versionInfo = Utils.getPackageInfo(getApplicationContext());

		// The title reads as the app name, then " v", then the installed versionName.
		String title = getString(R.string.app_name) +
				" v" +
				versionInfo.versionName;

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

		// The web view setup runs on show, after the views above have been looked up inside this
		// dialog.
		dialogDisclaimer.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				initializeWebView();
			}
		});

		dialogDisclaimer.show();

	}

	private void initializeWebView() {
		// The progress layout stays visible and the page stays hidden until onPageFinished swaps
		// them.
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
		// The address comes from the disclaimer_url string resource.
		web.loadUrl(getString(R.string.disclaimer_url));
	}


	// USUARIO NO REGISTRADO (Met.)

	/**
	 * Create a dialog to show user something is happening and User is being
	 * sign up
	 */
	private void launchSignUpAsNotRegisteredUserToSC() {
		// Passes the identifiers that checkSIM chose to the receiver; a value is still null if
		// checkSIM never set it.
		this.signUpForNotRegisteredUserReceiver.setUserImei(userImei);
		this.signUpForNotRegisteredUserReceiver.setUserImsi(this.userImsi);
		this.signUpForNotRegisteredUserReceiver.setUserSimSerialNumber(this.userSimSerialNumber);
		// A new dialog is built for each attempt. Showing it is what triggers the service call
		// through its show listener.
		this.initializeWaitingDialog();
		this.waitingDialog.show();
	}

	// USUARIO NO REGISTRADO (Met.)

	/**
	 * Initialize the dialog to show the user that is doing something
	 */
	private void initializeWaitingDialog() {
		this.waitingDialog = new Dialog(this);
		// Not cancelable, so only dismissWaitingDialog closes it, and that close runs the routing
		// in the dismiss listener.
		this.waitingDialog.setCancelable(false);
		this.waitingDialog.setContentView(R.layout.dialog_waiting);
		this.waitingDialog.setTitle(R.string.general_checking_data);
		this.waitingDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				showProgressBarInWaitingDialog();
				// Reset before each call so that an error code from an earlier attempt cannot send
				// this attempt into the error branch.
				LoginMainActivity.this.errorFromSC = 0;
				signUpAsNotRegisteredUserToSC();
			}

		});

		this.waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// Zero means no error was reported, since onSignUpForNotRegisteredUserError stores
				// its code before dismissing. Without a current plan the user goes to
				// WelcomeBeforePlanConfig, otherwise to WeplanActivity.
				if (LoginMainActivity.this.errorFromSC == 0) {
					if (WeplanAccount.getCurrentPlan() == null) {
						openActivity(WelcomeBeforePlanConfig.class);
					} else {
						openActivity(WeplanActivity.class);
					}
					setResult(RESULT_OK);
					finish();
				} else {
					// A nonzero code is mapped through ErrorCode.from and handled by ErrorUtils,
					// and this screen stays open.
					ErrorUtils.manageError(LoginMainActivity.this, ErrorUtils.ErrorCode.from(errorFromSC));
				}
			}

		});
	}

	// USUARIO NO REGISTRADO (Met.)

	/**
	 * Call SC to sign up as not registered user
	 */
	private void signUpAsNotRegisteredUserToSC() {
		Bundle params = new Bundle();
		// "Servicio" and "Metodo" choose the remote call. Nothing comes back here; the dialog
		// stays up until an Ok or Error callback dismisses it.
		params.putString("Servicio", "SignUp");
		params.putString("Metodo", "signUpAsNonRegisteredUser");

		WebServiceClient.callService(params, this);
	}

	// USUARIO NO REGISTRADO (Met.)

	/**
	 * Handle the process to show ProgressBar when user is being sign up
	 */
	private void showProgressBarInWaitingDialog() {
		ProgressBar progressBar = (ProgressBar) this.waitingDialog.findViewById(R.id.pbWaiting);
		// The custom rotating drawable is set each time before the bar is shown.
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
		progressBar.setVisibility(View.VISIBLE);
	}

	// (Met.) ComprobarSIM

	/**
	 * Check if device has at least one SIM and more (until two). If drill
	 * returns true and has more that one drill open a alert dialog to ask user
	 * a single SIM
	 *
	 * @return true for continue the process or false for make a return
	 */
	private boolean checkSIM() {
		boolean result = true;

		SIMInfo simInfo = SIMInfo.getInstance(this.getApplicationContext());

		// Handles 0, 1 or 2 SIMs. Any other count falls to default, which returns true without
		// setting the identifiers.
		int quantitySim = simInfo.howManySims();
		switch (quantitySim) {
			case 0: {

				// With no SIM the "later" sign-up cannot continue; a warning is shown and false is
				// returned.
				result = false;

				DialogsCenter.with(this)
						.warningMessage().setBody(R.string.general_no_sim)
						.show();
				break;
			}
			case 1: {
				// Only one SIM - use the first
				this.userImei = simInfo.getImeiSIM1();
				this.userImsi = simInfo.getSubscriberIdSIM1();
				this.userSimSerialNumber = simInfo.getSerialNumberSIM1();
				break;
			}
			case 2: {
				openAlertDialog(simInfo);
				break;
			}
			default:
				break;
		}
		return result;
	}

	// (Met.) ABRIR_DIALOGO_ALERT

	/**
	 * Open a alert dialog where the user choose a Sim to sing up
	 *
	 * @param simInfo
	 */
	private void openAlertDialog(final SIMInfo simInfo) {
		final String sims[] = new String[2];
		// Each list entry is the sim card string formatted with that slot's carrier name.
		sims[0] = String.format(getString(R.string.main_signup_sim_card), simInfo.getCarrierName1());
		sims[1] = String.format(getString(R.string.main_signup_sim_card), simInfo.getCarrierName2());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.general_pick_sim).setItems(sims, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginMainActivity.this.userImei = sims[which];

				// Choosing index 0 takes the IMSI and serial from slot 1; choosing index 1 takes
				// them from slot 2.
				if (which == 0) {
					LoginMainActivity.this.userImsi = simInfo.getSubscriberIdSIM1();
					LoginMainActivity.this.userSimSerialNumber = simInfo.getSerialNumberSIM1();
				} else {
					LoginMainActivity.this.userImsi = simInfo.getSubscriberIdSIM2();
					LoginMainActivity.this.userSimSerialNumber = simInfo.getSerialNumberSIM2();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}


	/* onActivityResult. */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Timber.d("onActivityResult requestCode %s", requestCode);
		Timber.d("onActivityResult resultCode %s", resultCode);
		Timber.d("onActivityResult data %s", data);

		// Branches first on the result code and then on which request it answers.
		switch (resultCode) {
			case RESULT_OK: {
				switch (requestCode) {
					// An OK from request 2, 3 (Google) or 4 (email) closes this screen with
					// RESULT_OK. Other codes, such as 1 and 5, leave it open.
					case 2:
					case 3:
					case 4: {
						setResult(RESULT_OK);
						finish();
						return;
					}
					default:
						return;
				}
			}
			case RESULT_CANCELED: {

				String category = "";

				switch (requestCode) {
					// Canceled results are turned into an analytics category; request 5 and 64206
					// are both recorded as Facebook.
					case 5:
					case 64206: {
						category = "IniciarFacebook";
						break;
					}
					case 3: {
						category = "IniciarGoogle";
						break;
					}
					case 4: {
						category = "IniciarConCorreo";
						break;
					}
					default:
						break;
				}

				// Sent for every canceled result, even when the request code left category empty.
				AnalyticUtils.trackEventInGoogleAnalytics(category, "Click", "Boton_Retroceder");

				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	/* TokenACK. */

	@Override
	public void onTokenACKReceiverOK() {
		// A successful token acknowledgement ends the login flow through goToApp.
		goToApp();
	}

	// TOKEN_ACK (Met.)

	/**
	 * Go to WelcomeBeforePlanConfig if there's no current plan and close this activity
	 */
	private void goToApp() {
		// Only when no plan exists is the account marked as logged and WelcomeBeforePlanConfig
		// opened. Otherwise the screen just finishes with OK and leaves the next step to the
		// caller.
		if (WeplanAccount.getCurrentPlan() == null) {

			Preferences.getInstance(this).setAccountLogged();

			Animations.activityTransitionRightInNoAlphaRightNoAnimation(this);
			openActivity(WelcomeBeforePlanConfig.class);
		}

		// Set Result OK to use in other activity
		setResult(RESULT_OK);

		// Close Activity
		finish();
	}

	// (Met.) Comun

	// Cerrar dialogo de espera
	private void dismissWaitingDialog() {
		// The dialog exists only once the "later" flow has started, so callbacks that arrive
		// before that do nothing.
		if (this.waitingDialog != null) {

			ProgressBar pbEspera = (ProgressBar) waitingDialog.findViewById(R.id.pbWaiting);
			pbEspera.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
			pbEspera.setVisibility(View.GONE);

			// Dismissing runs the dismiss listener set in initializeWaitingDialog, which decides
			// where to go next.
			waitingDialog.dismiss();
		}
	}

	@Override
	public void onLoginButtonPressed() {

	}

	@Override
	public void onSignUpForNotRegisteredUserOk() {
		dismissWaitingDialog();
	}

	@Override
	public void onSignUpForNotRegisteredUserError(int errorFromSC) {
		// Stored before dismissing because the dismiss listener reads errorFromSC to pick the
		// error branch.
		this.errorFromSC = errorFromSC;
		dismissWaitingDialog();
	}

	@Override
	public void onSignUpForNotRegisteredUserLaunchTokenACKProcess() {
		// Started at the receiver's request. The outcome arrives through onTokenACKReceiverOK or
		// onTokenACKReceiverError.
		launchTokenACKProcess();
	}

	private void launchTokenACKProcess() {
		Bundle params = new Bundle();
		params.putString("Servicio", "Auth");
		params.putString("Metodo", "sendTokenACK");

		WebServiceClient.callService(params, this);
	}

	// (Met.) MANAGE_ERROR_FROM_SC

	/**
	 * Manage Error from ServerClient
	 *
	 * @param errorFromSC
	 */
	@Override
	public void onTokenACKReceiverError(int errorFromSC) {
		// Token ACK failures are handed to ErrorUtils, and this screen stays open.
		ErrorUtils.manageError(this, ErrorUtils.ErrorCode.from(errorFromSC));
	}

}
