/*
 * Runs a login screen that reads its launch extras, works out which SIM identity to report, checks
 * the typed email or phone and password, hashes the password and hands a request Bundle to
 * WebServiceClient. Server replies come back as broadcasts to four inner receivers, and errors
 * come back as Otto bus events. The receivers and the bus subscription are registered in onResume
 * and removed in onPause. The chain is: login reply, then token acknowledgement, then either
 * navigation or a prompt to fetch old data. The old-data reply restores the line, SIM, plan and
 * usage records, then runs billing or a comparison before leaving. Fields such as emailOrPhone,
 * password, signUpType, isFirstLogin and the SIM identifiers carry state between these
 * asynchronous callbacks.
 */
package com.zalrobex.tutarifa.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.PlanConfigActivity;
import com.zalrobex.tutarifa.activity.change_sim.ChangeSimActivity;
import com.zalrobex.tutarifa.activity.signup.FacebookSignupPresenter;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.google.GooglePlusLoginActivity;
import com.zalrobex.tutarifa.models.BillingAccount;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.DeviceIdentity;
import com.zalrobex.tutarifa.models.Discount;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.Sim;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.models.mappers.RelationLinePlanFromJsonObjectMapper;
import com.zalrobex.tutarifa.models.mappers.SimFromJsonArray;
import com.zalrobex.tutarifa.models.mappers.SimFromJsonObject;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnBillingFinished;
import com.zalrobex.tutarifa.receivers.bus.OnGetFacebookLogin;
import com.zalrobex.tutarifa.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.service.ComparisonService;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.task.BillingProcess;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.ErrorUtils.ErrorCode;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Utils.OnSignUpListener;
import com.zalrobex.tutarifa.utils.Validator;
import com.google.android.gms.plus.model.people.Person;
import com.squareup.otto.Subscribe;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The Google Plus parent delivers the signed-in person to onGetGooglePlusPerson; the
 * OnSignUpListener callback onLoginButtonPressed has an empty body here.
 */
public class LoginActivity extends GooglePlusLoginActivity
						   implements OnClickListener, OnSignUpListener {
	
	public static final int EXTRA_SIGNUP_TYPE_DEFAULT = -2;
	/**
	 * Extra keys read by getParams_2; EXTRA_SIGNUP_TYPE and EXTRA_PASSWORD are also read by
	 * onGetFacebookFromExtras.
	 */
	public static final String EXTRA_SIGNUP_TYPE 				= "signup_type";
	public static final String EXTRA_FROM_MAIN_LOGIN 			= "fromMainLogin";
	public static final String EXTRA_FROM_MY_ACCOUNT 			= "fromMyAccount";
	public static final String EXTRA_FROM_NEW_SIM_ACTIVITY		= "fromNewSimActivity";
	public static final String EXTRA_PHONE_NUMBER 				= "phone";
	public static final String EXTRA_PASSWORD 					= "password";
	public static final String EXTRA_SIGNUP_BUTTON 				= "signUpButton";
	public static final String EXTRA_NEW_CARRIER_FROM_NEW_SIM_ACTIVITY = "userSelectNewCarrierFromNewSimActivity";


	
	/**
	 * -1 means the type is still unknown. getParams_2 and setSignUpType each fill it only while it
	 * is -1. A value of 2 selects the Google layout and 3 the Facebook layout, and 1 makes an
	 * empty password its own error in areValidFields.
	 */
	private int signUpType = -1;
	private boolean activityOpenedFromMainLogin					 = false;
	private boolean activityOpenedFromMyAccount					 = false;

	private LinearLayout layPassword;
	private TextView txtHeader;
	private ImageView imgHeader;
	private EditText edtEmailOrPhone;
	private EditText edtPassword;
	private TextView txtForgotPassword;
	private Button btnDoLogin;
	
	private LoginReceiver loginReceiver;
	private ProfileReceiver profileReceiver;
	private TokenACKReceiver tokenACKReceiver;
	private GetDataReceiver getDataReceiver;

	/**
	 * Copied from the text field by validEmailOrPhone and areValidFields. doLogin, forgotPassword
	 * and the SIM-mismatch error handler read this copy rather than the widget.
	 */
	private String emailOrPhone					

		= "";
	/**
	 * Plain text until encryptPassword replaces it with its MD5 hash. onGetGooglePlusPerson and
	 * handleFacebookLogin set it to the provider's user id and mirror it into the password field.
	 */
	private String password						

		= "";

	/**
	 * birthday and ageRange are filled only by onGetGooglePlusPerson and sent with the login
	 * request; gender uses -1 for unknown.
	 */
	private String birthday;
	private String ageRange;
	private int gender							= -1;
	
	/**
	 * Filled by checkSIM, or later by the SIM chooser dialog. The loginAndUpdateUser request sends
	 * them, and userImsi decides which restored SIM is marked active.
	 */
	private String userImei;
	private String userImsi;
	private String userSimSerialNumber;
		
	/**
	 * Selects sendTokenACKFirstLogin over sendTokenACK in startTokenACKProcess, which in turn
	 * decides whether old data is offered.
	 */
	boolean isFirstLogin 					= false;


	/**
	 * From the launch extras. Only a non-null phone number lets the password be prefilled, and
	 * doLogin sends it as telephone on the new-SIM path.
	 */
	private String extraPhoneNumber;
	private String extraPassword;

	/**
	 * Absent extra reads as 0 and is normalized to 1. As with signUpType, 2 or 3 picks the Google
	 * or Facebook layout.
	 */
	private int signUpButtonPressed;
	
	private SIMInfo simInfo;
	/**
	 * When true, doLogin uses loginAndUpdateUser with SIM identifiers, and processLoginResponse
	 * forces the first-login acknowledgement.
	 */
	boolean comesFromNewSimQuestionsActivity 			= false;
	/**
	 * When true, old usage data is not restored and openNextActivity goes to PlanConfigActivity
	 * even if a plan exists.
	 */
	boolean userSelectNewCarrierFromNewSimActivity 		= false;
	
	/**
	 * Each showWaitingDialog builds a new instance and overwrites this reference, so
	 * dismissWaitingDialog closes only the most recent one.
	 */
	private Dialog waitingDialog;

	//facebook signup
	private FacebookSignupPresenter facebookSignupPresenter;

	/**
	 * getParams_2 must run before initializeControls, because the latter reads signUpType,
	 * signUpButtonPressed and the extras to prefill fields and pick a layout. The presenter is
	 * created before the automatic Facebook start below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("LoginActivity onCreate");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initializeActionBar();
		getParams_2();
		initializeControls();

		// The return value is not used here; the call fills the SIM identity fields or shows a
		// chooser or warning dialog.
		checkSIM();

		//facebook Login Presenter
		if(facebookSignupPresenter == null) {
			facebookSignupPresenter = new FacebookSignupPresenter();
		}
		facebookSignupPresenter.onCreate(this);

		//login from facebook
		if(signUpType == 3 || signUpButtonPressed == 3){
			// With either type equal to 3, Facebook login starts without a button press; the
			// resulting user id arrives through handleFacebookLogin.
			facebookSignupPresenter.startLoginWithFacebook();
		}
		
	}

	/**
	 * Switches on the result code first. Any cancelled result closes the screen, with analytics
	 * category IniciarFacebook only for request code 5 and an empty category otherwise. An OK
	 * result is forwarded to the Facebook presenter only for request code 64206.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (resultCode){
			case Activity.RESULT_CANCELED:
				String category = "";

				switch (requestCode) {
					case 5:
						category = "IniciarFacebook";
						break;
				}
					
				AnalyticUtils.trackEventInGoogleAnalytics(category, "Click", "Boton_Retroceder");
				finish();
				break;

			case Activity.RESULT_OK:
				switch (requestCode) {
					case 64206:
						facebookSignupPresenter.onActivityResult(requestCode, resultCode, data);
						break;
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registration is repeated on every resume and undone in onPause, so replies broadcast
		// while the screen is paused do not reach these receivers.
		registerAllReceivers();
	}

	private void registerAllReceivers(){
		BusProvider.getInstance().register(this);

		// Register LoginReceiver
		registerLoginReceiver();
		
		// Register profileReceiver
		registerProfileReceiver();
		
		// Register GetDataResultReceiver
		registerGetDataReceiver();
		
		//register TokenAckReceiver
		registerTokenAckReceiver();
	}

	/**
	 * The instance is reused across resumes. The two action strings equal the Metodo values
	 * doLogin can send.
	 */
	private void registerLoginReceiver() {
		if(loginReceiver == null){
			loginReceiver = new LoginReceiver();
		}
		IntentFilter filterCheck = new IntentFilter();
		filterCheck.addAction("login");
		filterCheck.addAction("loginAndUpdateUser");
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(loginReceiver, filterCheck);
	}
	
	private void registerProfileReceiver(){
		if(profileReceiver == null){
			profileReceiver = new ProfileReceiver();
		}
	
		IntentFilter filterCheck = new IntentFilter();
		filterCheck.addAction("forgotPassword");
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(profileReceiver, filterCheck);	
	}
	
	private void registerGetDataReceiver() {
		if(getDataReceiver == null){
			getDataReceiver = new GetDataReceiver();
		}
		IntentFilter filterCheck = new IntentFilter();
		filterCheck.addAction("getOldData");
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(getDataReceiver, filterCheck);
	}
	
	private void registerTokenAckReceiver() {
		if(tokenACKReceiver == null){
			tokenACKReceiver = new TokenACKReceiver();
		}
		IntentFilter filterCheck = new IntentFilter();
		// These are the same strings startTokenACKProcess picks from;
		// TokenACKReceiver.routeToProcess branches on whichever action arrived.
		filterCheck.addAction("sendTokenACKFirstLogin");
		filterCheck.addAction("sendTokenACK");
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(tokenACKReceiver, filterCheck);
	}
	
	/**
	 * unregisterReceiver throws for a receiver that is not registered, so this pairing relies on
	 * onResume having run before each onPause.
	 */
	@Override
	protected void onPause() {
		unregisterAllReceivers();
		
		super.onPause();
	}
	
	private void unregisterAllReceivers() {
		BusProvider.getInstance().unregister(this);

		// Unregister LoginReceiver
		unregisterReceiver(loginReceiver);
		
		// Unregister ProfileReceiver
		unregisterReceiver(profileReceiver);
		
		//unregister TokenAckReceiver
		unregisterReceiver(tokenACKReceiver);

		//unregister GetDataReceiver
		unregisterReceiver(getDataReceiver);
	}
	
	//************************************** USER METHODS ***************************************

	private SIMInfo checkSIM(){
		// Obtained once with the application context and then cached in the field.
		if(simInfo == null){
			simInfo = SIMInfo.getInstance(getApplicationContext());
		}
		
		//Check the SIM state
		if(simInfo.twoSimsReady()){
			// With two ready SIMs the user chooses one; until then the identity fields stay null,
			// and a login sent before choosing carries no SIM identity.
			String[] sims = {String.format(getString(R.string.main_signup_sim_card), simInfo.getCarrierName1()),
							 String.format(getString(R.string.main_signup_sim_card), simInfo.getCarrierName2())};
							
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.general_pick_sim)
	               .setItems(sims, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	            	   // Index 0 is the first listed entry and maps to SIM1; any other index maps
	            	   // to SIM2.
	            	   if(which == 0){
	            		   userImei = simInfo.getImeiSIM1();
	            		   userImsi = simInfo.getSubscriberIdSIM1();
	            		   userSimSerialNumber = simInfo.getSerialNumberSIM1();	   
	            	   }else{
	            		   userImei = simInfo.getImeiSIM2();
	            		   userImsi = simInfo.getSubscriberIdSIM2();
	            		   userSimSerialNumber = simInfo.getSerialNumberSIM2();	   
	            	   }	            		   
	               }
	        });
	        builder.create().show();
		}else{
			// If either slot reports an IMEI, the identity is always read from slot 1.
			if(simInfo.getImeiSIM1() != null || simInfo.getImeiSIM2() != null){
        		userImei = simInfo.getImeiSIM1();
				userImsi = simInfo.getSubscriberIdSIM1();
				userSimSerialNumber = simInfo.getSerialNumberSIM1();
        	}else{
        		// Neither slot reports an IMEI: only a warning is shown, and the identity fields
        		// stay null.
        		DialogsCenter.with(this).warningMessage().setBody(R.string.general_no_sim).show();
        	}
		}
		
		return simInfo;
	}

	//************************************** INITIALIZE METHODS ***************************************
	
	//Method that initialize actionbar properties
	private void initializeActionBar(){
		// The left image acts as back (onClick finishes on img_left). The right image is hidden
		// but still gets the listener, and the title shows the access string.
		Toolbar toolbar = (Toolbar)findViewById(R.id.include_toolbar);
		View actionBarCustom = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, toolbar, false);
		
		// IMG BACK
		ImageView imgClose = (ImageView)actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_back);
		imgClose.setOnClickListener(this);
		
		ImageView imgCenter = (ImageView)actionBarCustom.findViewById(R.id.img_center);
		imgCenter.setVisibility(View.INVISIBLE);
		
		//IMG RIGHT
		ImageView imgShare = (ImageView)actionBarCustom.findViewById(R.id.img_right);
		imgShare.setVisibility(View.INVISIBLE);
		imgShare.setOnClickListener(this);
		
		ImageView imgLogoRight = (ImageView)actionBarCustom.findViewById(R.id.img_logo_right);
		imgLogoRight.setVisibility(View.VISIBLE);
		
		//TITLE
		TextView txtTitle = (TextView)actionBarCustom.findViewById(R.id.txt_title);
		toolbar.addView(actionBarCustom);
		
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(getString(R.string.general_access));
	}
	
	/**
	 * When the intent has no extras, every field keeps its initial value.
	 */
	private void getParams_2() {

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if(extras != null) {

			if(extras.containsKey(EXTRA_FROM_NEW_SIM_ACTIVITY)) {
				comesFromNewSimQuestionsActivity = extras.getBoolean(EXTRA_FROM_NEW_SIM_ACTIVITY, false);
			}

			if(extras.containsKey(EXTRA_NEW_CARRIER_FROM_NEW_SIM_ACTIVITY)) {
				userSelectNewCarrierFromNewSimActivity = extras.getBoolean(EXTRA_NEW_CARRIER_FROM_NEW_SIM_ACTIVITY, false);
				if(userSelectNewCarrierFromNewSimActivity){
					Timber.w("User selected new carrier from new Sim Activity, NO RESTORE PREVIOUS DATA!");
				}
			}

			// Only replaces the initial -1. getInt returns 0 for a missing key, and that 0 then
			// stops setSignUpType from taking the stored account's type.
			if(signUpType == -1){
				signUpType = extras.getInt(EXTRA_SIGNUP_TYPE);
			}
			
			activityOpenedFromMainLogin = extras.getBoolean(EXTRA_FROM_MAIN_LOGIN, false);
			activityOpenedFromMyAccount = extras.getBoolean(EXTRA_FROM_MY_ACCOUNT, false);

			extraPhoneNumber = extras.getString(EXTRA_PHONE_NUMBER);
			extraPassword = extras.getString(EXTRA_PASSWORD);
			// Normalizing 0 to 1 is what lets initializeControls focus the password field for a
			// prefilled phone login.
			signUpButtonPressed = extras.getInt(EXTRA_SIGNUP_BUTTON);
			if(signUpButtonPressed == 0){
				signUpButtonPressed = 1;
			}
		}
	}
	
	private void initializeControls() {
		
		edtEmailOrPhone = (EditText)findViewById(R.id.edt_user);
		edtPassword = (EditText)findViewById(R.id.edt_pass);

		// The password is prefilled only when a phone extra exists, and focused only when
		// signUpButtonPressed is 1; the email field itself is not filled.
		if(extraPhoneNumber != null){
			if(extraPassword != null){
				edtPassword.setText(extraPassword);
				password = extraPassword;
			}
			if(signUpButtonPressed == 1){
				edtPassword.requestFocus();
			}
		}

		// IME Done submits through the login button. btnDoLogin is assigned further down, but it
		// is read only when the action fires.
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnDoLogin.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		txtForgotPassword = (TextView)findViewById(R.id.txt_forgot_password);
		txtForgotPassword.setClickable(true);
		txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeplanAccount currentAccount = WeplanAccount.getCurrent();
				// With a current account, forgotPassword sends the account id and needs no input.
				// Otherwise the typed value must pass validEmailOrPhone, which also copies it into
				// emailOrPhone for forgotPassword.
				if (currentAccount != null || (currentAccount == null && validEmailOrPhone())) {
					showDialogForgotPassword();
					
					AnalyticUtils.trackEventInGoogleAnalytics("IniciarConCorreo", "Click", "Boton_OlvideContrasenia");
				}
			}
		});
			
		btnDoLogin = (Button)findViewById(R.id.btn_go);
		btnDoLogin.setOnClickListener(this);

			// traer desde weplanAccount el tipo de signup
		setSignUpType();
		
		// Either value can select a provider layout, and Google is tested first. For example,
		// signUpType 2 with signUpButtonPressed 3 shows the Google layout.
		if(signUpType == 2 || signUpButtonPressed == 2){
			// seteo de la vista en caso de signUp con google
			//register analytics google
			AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AccesoGoogle+");
			setupViewsForGoogleLogin();
		}else if(signUpType == 3 || signUpButtonPressed == 3){
			// seteo de la vista en caso de signUp con facebook
			//register analytics facebook
			AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AccesoFacebook");
			setupViewsForFacebookLogin();
		}else{
			//register analytics weplan
			AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AccesoWeplan");
		}

	}
	
	/**
	 * Falls back to the stored account's type only while signUpType is still -1 and an account
	 * exists.
	 */
	private void setSignUpType() {
		if(signUpType == -1) {
			WeplanAccount currentAccount = WeplanAccount.getCurrent();
			if(currentAccount != null) {
				signUpType = currentAccount.getSignupType();
			}
		}
	}
	
	/**
	 * Hides the password row and the forgot link because onGetGooglePlusPerson supplies the
	 * password; Done on the email field submits instead.
	 */
	private void setupViewsForGoogleLogin() {
		
		layPassword = (LinearLayout)findViewById(R.id.lay_password);
		layPassword.setVisibility(View.GONE);
		txtForgotPassword.setVisibility(View.GONE);
		
		imgHeader = (ImageView)findViewById(R.id.img_header);
		txtHeader = (TextView)findViewById(R.id.txt_header);
		
		imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.ico_login_google_white));
		txtHeader.setText(getString(R.string.login_access_whith_google));

		edtEmailOrPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnDoLogin.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		
	}
	
	/**
	 * Same layout changes as the Google variant; here the password comes from handleFacebookLogin.
	 */
	private void setupViewsForFacebookLogin() {
		
		layPassword = (LinearLayout)findViewById(R.id.lay_password);
		layPassword.setVisibility(View.GONE);
		txtForgotPassword.setVisibility(View.GONE);
		
		imgHeader = (ImageView)findViewById(R.id.img_header);
		txtHeader = (TextView)findViewById(R.id.txt_header);
		
		imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.ico_login_facebook_white));
		txtHeader.setText(getString(R.string.login_access_whith_facebook));

		edtEmailOrPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					btnDoLogin.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		
	}
	
	/**
	 * Asks for confirmation; Yes sends the request through forgotPassword, and No only cancels the
	 * dialog.
	 */
	private void showDialogForgotPassword() {
	
		// build alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		//set title and message
		alertDialogBuilder.setTitle(R.string.profile_title_forgot_password);
		alertDialogBuilder.setMessage(R.string.profile_message_forgot_password);
		alertDialogBuilder.setCancelable(true);
		
		alertDialogBuilder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int id) {
				forgotPassword();
			}
		  }).setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
		
		// create and show alert dialog
		alertDialogBuilder.create().show();
	}
	
	//********************************************** SC METHODS ******************************************
	
	private void forgotPassword() {

		// Builds a Profile/forgotPassword request. With a current account only its id is sent;
		// otherwise emailOrPhone goes as email or telephone. When neither validates, a generic
		// error is shown and nothing is sent, and the reply is handled by ProfileReceiver.
		boolean error = false;
		Bundle extras = new Bundle();
		extras.putString("Servicio", "Profile");
		extras.putString("Metodo", "forgotPassword");
		
		WeplanAccount currentAccount = WeplanAccount.getCurrent();
		if(currentAccount != null){
			extras.putInt("idWeplanAccount", currentAccount.getId());
		}else{
			// Email is tested first, so a value accepted by both validators is sent as email.
			if (Validator.isValidEmail(emailOrPhone)) {
				extras.putString("email", emailOrPhone);
			} else if (Validator.isValidaPhoneNumberWithSIMCountryCode(emailOrPhone)) {
				extras.putString("telephone", emailOrPhone);
			} else {
				error = true;			
			}
		}
		
		if(error){
			ErrorUtils.manageError(this, null);
		}else{
			// check if exists internet connection
			if(!Utils.isInternetAvailable()) {
				// Offline, the internet-unavailable error is shown instead of calling the service.
				ErrorUtils.manageError(this, ErrorCode.from(ErrorCode.INTERNET_NOT_AVAILABLE.value));
			} else {
				WebServiceClient.callService(extras, this);
			}
		}
	}
	
	//  Method that check fields
	private boolean areValidFields() {
		// Rereads both fields, then validEmailOrPhone rereads them again. For type 1 an empty
		// password gets the empty-password message; any other password shorter than 4 characters
		// fails. For example, "abc" with type 1 gives the length error, and "" with type 3 also
		// gives the length error.
		boolean isOK = true;
		
		emailOrPhone = edtEmailOrPhone.getText().toString();
		
		password = edtPassword.getText().toString();
		
		if(validEmailOrPhone()){
			if (signUpType == 1 && (TextUtils.isEmpty(password))) {
				isOK = false;
				edtPassword.setError(getString(R.string.general_password_empty));
				Toast.makeText(this, getString(R.string.general_password_empty), Toast.LENGTH_SHORT).show();
			} else {
				if (password.length() < 4) {
					isOK = false;
					edtPassword.setError(getString(R.string.general_password_length));
					Toast.makeText(this, getString(R.string.general_password_length), Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			isOK = false;
		}
		
		return isOK;
	}
	
	/**
	 * Empty input fails. A value that parses as a long must pass the SIM-country phone validator;
	 * anything else must pass the email validator. Each failure sets the field error and shows the
	 * same message as a toast, for example "user@" gets the email error.
	 */
	private boolean validEmailOrPhone() {
		boolean isOK = true;
		
		emailOrPhone = edtEmailOrPhone.getText().toString();
		
		password = edtPassword.getText().toString();
		
		if (emailOrPhone.equals("")) {
			isOK = false;
			edtEmailOrPhone.setError(getString(R.string.general_number_empty));
			Toast.makeText(this, getString(R.string.general_number_empty), Toast.LENGTH_SHORT).show();
		} else {
			if(Utils.isNumericLong(emailOrPhone) && (!Validator.isValidaPhoneNumberWithSIMCountryCode(emailOrPhone))){
				isOK = false;
				edtEmailOrPhone.setError(getString(R.string.general_phone_number_error));
				Toast.makeText(this, getString(R.string.general_phone_number_error), Toast.LENGTH_SHORT).show();
			}else if(!Utils.isNumericLong(emailOrPhone) && !Validator.isValidEmail(emailOrPhone)) {
				isOK = false;
				edtEmailOrPhone.setError(getString(R.string.general_email_error));
				Toast.makeText(this, getString(R.string.general_email_error), Toast.LENGTH_SHORT).show();
			}
		}
		
		return isOK;
	}
	
	// Method that launch login to SC
	private void doLogin() {
		// The waiting dialog and its progress bar appear before the request is built. Only the
		// validation error flag stops the request from being sent.
		Timber.d("doLogin");

		showWaitingDialog();
		showProgressBarInWaitingDialog();

		boolean error = false;
		Bundle extras = new Bundle();

		extras.putString("Servicio", "Login");

		// New-SIM path. The SIM identifiers are added, and when both a phone extra and a stored
		// detected number exist, the old number goes as pnold and the extra as telephone.
		if (comesFromNewSimQuestionsActivity) {
			Timber.w("comes From New Sim Questions Activity! do a login and update method!!");
			extras.putString("Metodo", "loginAndUpdateUser");
			//get from preferences
			if(!TextUtils.isEmpty(extraPhoneNumber)) {
				Preferences preferences = Preferences.getInstance(this);
				if (preferences != null) {
					String phoneNumberDetectedOnLogin = preferences.getNumberDetectedOnLoginWithOtherSIM();
					if (!TextUtils.isEmpty(phoneNumberDetectedOnLogin)) {
						extras.putString("pnold", phoneNumberDetectedOnLogin);
						extras.putString("telephone", extraPhoneNumber);
					}
				}
			}
			extras.putString("imsi", userImsi);
			extras.putString("imei", userImei);
			extras.putString("ssn", userSimSerialNumber);
		} else {
			extras.putString("Metodo", "login");
		}

		// putString replaces any telephone set above, so a typed phone number takes precedence
		// over the phone extra.
		if (Validator.isValidEmail(emailOrPhone)) {
			extras.putString("email", emailOrPhone);
		} else if (Validator.isValidaPhoneNumberWithSIMCountryCode(emailOrPhone)) {
			extras.putString("telephone", emailOrPhone);
		} else {
			error = true;
		}

		// Hashing happens after areValidFields has reloaded the plain password, so the sent value
		// and the local comparison both use the hash.
		encryptPassword();

		extras.putString("password", password);
		extras.putInt("signupType", signUpType);
		extras.putInt("gender", gender);
		extras.putString("birthday", birthday);
		extras.putString("ageRange", ageRange);

		if (!error) {

			// Offline with a stored account, the credentials are checked locally against the
			// bundle; a match saves the logged-in flag and navigates, and a mismatch sends
			// nothing. In every other case, including having no account, the request goes to the
			// server.
			WeplanAccount currentAccount = WeplanAccount.getCurrent();
			if (currentAccount != null && !Utils.isInternetAvailable()) {
				boolean localLoginOK = currentAccount.isLocalLoginOK(extras);
				if(localLoginOK){
					saveLoginPreference();
					openNextActivity();
				}
			}else{
				WebServiceClient.callService(extras, this);
			}

		}
	}

	private void saveLoginPreference() {
		Preferences.getInstance(this).setAccountLogged();
	}

	//Method to open the appropriate activity
	private void openNextActivity(){
		// Opened from My Account, it only returns OK. Otherwise it goes to PlanConfigActivity when
		// there is no current plan or a new carrier was chosen, and to WeplanActivity otherwise.
		// Every branch sets RESULT_OK and finishes, and the non-account branches first clear the
		// login preferences.
		dismissWaitingDialog();

		if(activityOpenedFromMyAccount){
			setResult(Activity.RESULT_OK);
			finish();
		}else{

			//verify if plan exists
			if(WeplanAccount.getCurrentPlan() == null){
				cleanLoginPreferences();
				openActivity(PlanConfigActivity.class);
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				//the current plan exists
				if(userSelectNewCarrierFromNewSimActivity){
					cleanLoginPreferences();
					openActivity(PlanConfigActivity.class);
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					//open wePlan
					cleanLoginPreferences();
					openWeplanActivity();
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}

	}

	/**
	 * Same decision tree as openNextActivity but starts no screen. Each branch finishes with
	 * RESULT_OK, and all but the My Account branch clear the login preferences.
	 */
	private void closeActivity(){

		if(activityOpenedFromMyAccount){
			setResult(Activity.RESULT_OK);
			finish();
		}else{

			//verify if plan exists
			if(WeplanAccount.getCurrentPlan() == null){
				cleanLoginPreferences();
				setResult(Activity.RESULT_OK);
				finish();
			}else{
				//the current plan exists
				if(userSelectNewCarrierFromNewSimActivity){
					cleanLoginPreferences();
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					cleanLoginPreferences();
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}

	}

	/**
	 * Clears the SIM-change markers written by onReceiveErrorFromSC. The get-and-remove call is
	 * used only for its removal, and its returned JSON is discarded.
	 */
	private void cleanLoginPreferences(){
		Timber.w("Clean preferences");
		Preferences preferences = Preferences.getInstance(this);

		preferences.cleanNumberDetectedOnLoginWithOtherSIM();
		preferences.cleanNewSimNotConfigurated();
		//clean if exist
		preferences.cleanMessageChangedSimShow();
		//clean if exists
		preferences.getWeplanAccountJSONFormatAndRemoveIt();
	}

	//***************************************** UI ACTIONS ******************************************
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_left:
				this.finish();
				break;

			case R.id.btn_go:
				// The analytics category depends only on signUpType and stays empty for other
				// values. areValidFields then reloads password from the field, and doLogin hashes
				// that reloaded value before sending.
				String category = "";
				switch (signUpType) {
					case 1:
						category = "IniciarConCorreo";
						break;

					case 2:
						category = "IniciarGoogle";
						encryptPassword();
						break;

					case 3:
						category = "IniciarFacebook";
						encryptPassword();
						break;
				}

				AnalyticUtils.trackEventInGoogleAnalytics(category, "Click", "Boton_Entrar");

				if (areValidFields()) {
					doLogin();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Replaces password with the MD5 of its current value, so a second call would hash the hash.
	 * If the algorithm is unavailable, the value stays unchanged and the failure is only logged.
	 */
	private void encryptPassword() {
		try {
			password = Utils.calculateMD5(password);
		}catch (NoSuchAlgorithmException e){
			Timber.e(e, "Error on encryptPassword");
		}
	}

	/**
	 * Sends the Auth acknowledgement; isFirstLogin decides which of the two actions
	 * TokenACKReceiver will route.
	 */
	private void startTokenACKProcess() {
		Bundle extras = new Bundle();
		extras.putString("Servicio", "Auth");

		String method;
		if (isFirstLogin) {
			method = "sendTokenACKFirstLogin";
		} else {
			method = "sendTokenACK";
		}

		extras.putString("Metodo", method);

		// Call service
		WebServiceClient.callService(extras, this);
	}
	
	/**
	 * showGetDataDialog has already dismissed the earlier dialog, so a fresh one is opened for the
	 * getOldData request; GetDataReceiver handles the reply.
	 */
	private void launchGetDataProcess(final int idWeplanAccount) {
		showWaitingDialog();
		showProgressBarInWaitingDialog();

		Bundle extras = new Bundle();
		extras.putString("Servicio", "GetData");
		extras.putString("Metodo", "getOldData");
		extras.putInt("idWeplanAccount", idWeplanAccount);

		// Call service
		WebServiceClient.callService(extras, this);
	}

	//***************************************** OTTO EVENTS ******************************************

	@Subscribe
	public void onBillingFinished(OnBillingFinished event){
		// Received only while subscribed between onResume and onPause. closeActivity finishes
		// without starting another screen.
		Timber.d("onBillingFinished");
		//billing ok, call to close activity
		closeActivity();
	}
	
	/**
	 * Every finish path, including back press, gets the slide-out transition when the screen was
	 * opened from the main login.
	 */
	@Override 
	public void finish() {
		super.finish();
		
		if(activityOpenedFromMainLogin) {
			overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right_no_alpha);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	//************************************* OPEN ACTIVITIES METHODS ***************************************
	
	private void openWeplanActivity() {
		// CLEAR_TOP removes activities above an existing WeplanActivity in the task instead of
		// stacking another copy on top.
		Intent intent = new Intent(this,WeplanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	//dialogs
	private void showWaitingDialog() {
		// Not cancelable, so back cannot close it; only dismissWaitingDialog does.
		waitingDialog = new Dialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setContentView(R.layout.dialog_waiting);
		waitingDialog.setTitle(R.string.general_checking_data);
		waitingDialog.show();
	}

	private void showProgressBarInWaitingDialog(){
		// Must follow showWaitingDialog, because it looks the bar up inside waitingDialog's
		// content.
		ProgressBar progressBar = (ProgressBar)waitingDialog.findViewById(R.id.pbWaiting);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
		progressBar.setVisibility(View.VISIBLE);
	}

	public void dismissWaitingDialog(){
		Timber.d("dismissWaitingDialog");
		// The null check lets the error and navigation paths call this even when no dialog was
		// ever shown.
		if(waitingDialog != null){
			waitingDialog.dismiss();
		}
	}
	
	//************************************* GOOGLE LOGIN METHODS **********************************************

	@Override
	public void onGetGooglePlusPerson(Person currentPerson, String accountEmail) {
		// The Google profile id becomes the password and is written into the hidden field so that
		// areValidFields reads it back. Missing gender becomes -1 and missing birthday becomes
		// null, and the keyboard is then raised for the email.
		Timber.d("onGetGooglePlusPerson %s", accountEmail);

		password = currentPerson.getId();
		edtPassword.setText(password);

		if(currentPerson.hasGender()){
			gender = currentPerson.getGender();
		}else{
			gender = -1;
		}

		if(currentPerson.hasBirthday()){
			// Only the year extracted by DateUtils.getYear is kept.
			birthday = DateUtils.getYear(currentPerson.getBirthday());
		}else{
			birthday = null;
		}

		// When the person has no age range, ageRange keeps whatever value it held before.
		Person.AgeRange googleAgeRange = currentPerson.getAgeRange();
		if(googleAgeRange != null){
			ageRange = googleAgeRange.toString();
		}

		// show keyboard
		showKeyboard();
	}

	/**
	 * showSoftInput runs 200 ms later on the field's handler, after requestFocus has taken effect.
	 */
	private void showKeyboard(){
		edtEmailOrPhone.requestFocus();
		edtEmailOrPhone.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(edtEmailOrPhone, 0);
			}
		}, 200);
	}

	/**
	 * The password is taken from EXTRA_PASSWORD only when the extras carry signup type 3.
	 */
	private void onGetFacebookFromExtras(Bundle extras){

		if(extras != null){
			if(extras.getInt(EXTRA_SIGNUP_TYPE) == 3){
				password = extras.getString(EXTRA_PASSWORD);
				edtPassword.setText(password);
			}
		}
	}

	// Method to open the ChangeSimActivity
	private void openNewSimDetectedActivity() {
		// Starts ChangeSimActivity and closes this screen.
		Intent intent = new Intent();
		intent.setClass(this, ChangeSimActivity.class);
		startActivity(intent);
		finish();
	}

	@Subscribe
	public void onReceiveErrorFromSC(OnReceiveErrorFromSC event){
		// The SIM-not-related error marks the new SIM as unconfigured and, if the typed value is a
		// phone, stores it. It then opens ChangeSimActivity. doLogin's new-SIM path reads that
		// stored number, and cleanLoginPreferences clears it. Any other error goes to ErrorUtils.
		String errorName = event.error.name();
		Timber.d("onReceiveErrorFromSC %s ", errorName);
		dismissWaitingDialog();

		//originated when change the SIM or number
		if (TextUtils.equals(errorName, ErrorCode.LOGIN_PHONE_PASSWORD_MATCH_SIM_NOT_RELATED.name())) {

			//set preferences to force update data
			Preferences.getInstance(this).setNewSimNotConfigurated();
			//if the user enter its phone number for login we stored in preferences
			if (Validator.isValidaPhoneNumberWithSIMCountryCode(emailOrPhone)) {
				Preferences.getInstance(this).setNumberDetectedOnLoginWithOtherSIM(emailOrPhone);
			}

			//open ChangeSimActivity
			openNewSimDetectedActivity();
		} else {
			ErrorUtils.manageError(this, event.error);
		}
	}


	@Subscribe
	public void handleFacebookLogin(OnGetFacebookLogin event) {
		// Logs out of the presenter's session right away and keeps only the user id as password;
		// the login itself is sent when the user presses the button.
		Timber.d("handleFacebookLogin: loginResponse name -> %s", event.name);

		facebookSignupPresenter.logout();
		password = event.userId;
		edtPassword.setText(password);
	}

	@Override
	public void onLoginButtonPressed() {

	}

	//************************************** BROADCAST RECEIVERS ***************************************
	public class LoginReceiver extends BroadcastReceiver{
		/**
		 * Holds the last parsed reply; each onReceive overwrites it.
		 */
		private JSONObject jsResponse		= null;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Timber.d("LoginReceiver: onReceive");

			// The raw reply travels in extra r; text that is not valid JSON is only logged.
			String responseString 				= intent.getStringExtra("r");

	    	try {
	    		jsResponse = new JSONObject(responseString);
	    		// Replies flagged by Utils.hasErrors are not processed by this receiver.
	    		if(!Utils.hasErrors(jsResponse) && intent.getAction().equals("login")) {
		    		processLoginResponse(jsResponse);
	    		} else if(!Utils.hasErrors(jsResponse) && intent.getAction().equals("loginAndUpdateUser")) {
	    			processLoginAndUpdateResponse(jsResponse);
	    		}
	    		
			} catch (JSONException e) {
				Timber.e(e, "Error to parse LoginReceiver");
			}
		}
		
		
		/**
		 * Status 0 in d.r stores the returned account records without deleting the local ones,
		 * then sends the ordinary acknowledgement; any other status does nothing.
		 */
		private void processLoginAndUpdateResponse(JSONObject jsResponse) {
			JSONObject data;
			try {
				data = jsResponse.getJSONObject("d");
				int status = data.getInt("r");

				switch (status) {
				case 0:	// Login OK
					parseUserAccountDataInfoFromJSON(data);

					isFirstLogin = false;
					startTokenACKProcess();
					break;
					
				default:
					break;
				}
			} catch (JSONException e) {
				Timber.e(e, "Error to parse processLoginResponse");
			}
		}

		/**
		 * Status 0 with a wa object deletes the local account, device and plan records, stores the
		 * server's records, and marks a first login so old data will be offered. Without wa, the
		 * existing account is updated and the token from t is stored on the current device
		 * relation.
		 */
		private void processLoginResponse(JSONObject jsResponse) {
			JSONObject data;
			try {
				data = jsResponse.getJSONObject("d");
				int status = data.getInt("r");

				switch (status) {
					case 0:	// Login OK

						// wa marks a reply that carries a full account (see
						// thereIsWeplanAccountInfoInSCResponse).
						if(thereIsWeplanAccountInfoInSCResponse(data)){
							isFirstLogin = true;
							deleteCurrentInfo();
							parseUserAccountDataInfoFromJSON(data);
						}else{
							isFirstLogin = false;
							String token;

							WeplanAccount currentAccount = WeplanAccount.getCurrent();
							token = data.getString("t");
							currentAccount.setSignupType(signUpType);
							currentAccount.setPassword(password);

			    			/*
			    			 * asignar el birthday solo cuando el actual esta vacio o es "null"
			    			 */
							if(TextUtils.isEmpty(WeplanAccount.getCurrent().getBirthday()) || WeplanAccount.getCurrent().getBirthday().equals("null")){
								// Replaced only when the stored birthday is empty or the literal
								// text "null".
								currentAccount.setBirthday(birthday);
							}

							currentAccount.setGender(gender);
							currentAccount.save();

							// The token and its computed expiry are saved only if a device
							// relation exists.
							RelationWeplanDeviceIdentity currentRelation = RelationWeplanDeviceIdentity.getCurrent();
							if(currentRelation != null){
								currentRelation.setTokenAndCalculateExpiration(token);
								currentRelation.save();
							}

						}

						//update isFirstLogin if the SIM has changed.
						if(comesFromNewSimQuestionsActivity){
							// A new SIM forces the first-login acknowledgement even when the
							// account was kept, so the old-data prompt follows.
							isFirstLogin = true;
						}

						startTokenACKProcess();

					break;

				default:
					break;
				}
			} catch (JSONException e) {
				Timber.e(e, "Error to parse processLoginResponse");
			}
		}
		
		private boolean thereIsWeplanAccountInfoInSCResponse(JSONObject data) {
			return data.has("wa");
		}

		//intento de login sobre un nuevo usuario
		private void deleteCurrentInfo() {
			// Each record is deleted only if it exists, so a device with no prior login passes
			// through untouched.
			RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
			if (currentRelationLinePlan != null) {
				currentRelationLinePlan.delete();
			}
			
			RelationWeplanDeviceIdentity currentRelationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
			if (currentRelationWeplanDeviceIdentity != null) {
				currentRelationWeplanDeviceIdentity.delete();
			}
			
			WeplanAccount currentAccount = WeplanAccount.getCurrent();
			if (currentAccount != null) {
				currentAccount.delete();
			}
		}
		
		/**
		 * All five objects (wa, ba, di, si, rwd) are read before any save, so a missing key stores
		 * nothing. A later exception still leaves the earlier saves in place.
		 */
		private void parseUserAccountDataInfoFromJSON(JSONObject data) {
			JSONObject weplanAccountJson, billingAccountJson, deviceIdentityJson, simJson, relationWeplanAccDeviceJson;
			
			try {
				weplanAccountJson 			= data.getJSONObject("wa");
		        billingAccountJson 			= data.getJSONObject("ba");
		        deviceIdentityJson 			= data.getJSONObject("di");
				simJson 					= data.getJSONObject("si");
		        relationWeplanAccDeviceJson = data.getJSONObject("rwd");
	
		        // The billing account is saved before the WeplanAccount that is linked to it.
		        BillingAccount billingAccount = BillingAccount.parseFromJSONObject(billingAccountJson);
		        billingAccount.save();
		        
		        Timber.d("weplanAccountJson %1s", weplanAccountJson.toString());
				WeplanAccount weplanAccount = WeplanAccount.parseFromJSONObject(weplanAccountJson);
		        weplanAccount.setBillingAccount(billingAccount);
		        weplanAccount.save();
		        
			    DeviceIdentity deviceIdentity = DeviceIdentity.parseFromJSONObject(deviceIdentityJson);
			    deviceIdentity.save();

				// The mapper may yield null, in which case no SIM is saved.
				Sim sim = new SimFromJsonObject().map(simJson);
				if(sim != null) {
					sim.save();
				}
				RelationWeplanDeviceIdentity relationWeplanAccDevice = RelationWeplanDeviceIdentity.parseFromJSONObject(relationWeplanAccDeviceJson);
			    relationWeplanAccDevice.save();
			    
			} catch (JSONException e) {
				Timber.e(e, "Error to parse parseUserAccountDataInfoFromJSON");
			}
		}
	}
	
	public class ProfileReceiver extends BroadcastReceiver{
		private JSONObject jsResponse		= null;
	
		@Override
		public void onReceive(Context context, Intent intent) {
	        String responseString 			= intent.getStringExtra("r");
		    Timber.d("Value: %s", responseString);
	    	try {
	    		// Only non-null text that does not start with "Error" is parsed and routed.
	    		if(responseString!="" && responseString!=null && !responseString.startsWith("Error")){
	    			jsResponse = new JSONObject(responseString);
	    			if(!Utils.hasErrors(jsResponse) && intent.getAction().equals("forgotPassword")) {
			    		manageResponse(jsResponse);
	    			}
	    		} else {
	    			int errorCode = Integer.parseInt(jsResponse.getString("e"));
					ErrorUtils.manageError(LoginActivity.this, ErrorCode.from(errorCode));
	    		}

	    	} catch (JSONException e) {
				Timber.e(e, "Error to parse ProfileReceiver");
	    	}
	 	}
	    
	   /**
	    * Status 0 shows the confirmation dialog; other statuses show nothing.
	    */
	   private void manageResponse(JSONObject jsResponse){
		   try {
			   JSONObject data = jsResponse.getJSONObject("d");
			   int status = data.getInt("r");
			   
			   switch (status) {
			   		case 0:
			   			Utils.showInfoDialog(LoginActivity.this, getString(R.string.profile_forgot_password_ok));
			   			break;

			        default:
			        	break;
			    }
		   } catch (JSONException e) {
			   Timber.e(e, "Error to parse ProfileReceiver manageResponse");
		   }
	   }
	}
	
	public class TokenACKReceiver extends BroadcastReceiver {
		private JSONObject jsResponse 		= null;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Timber.d("TokenACKReceiver: onReceive");

			String responseString 			= intent.getStringExtra("r");
	    	
	    	try {
				// Empty or "Error"-prefixed text skips parsing; a parsed reply flagged by
				// hasErrors has its e field read as an integer code and shown.
				if(!TextUtils.isEmpty(responseString) && !responseString.startsWith("Error")){
					jsResponse = new JSONObject(responseString);
					
					if(Utils.hasErrors(jsResponse)) {
						int errorCode = Integer.parseInt(jsResponse.getString("e"));
						ErrorUtils.manageError(LoginActivity.this, ErrorCode.from(errorCode));
					} else {
						routeToProcess(intent.getAction());
					}
				}else{
					int error = Integer.parseInt(jsResponse.getString("e"));
					ErrorUtils.manageError(LoginActivity.this, ErrorCode.from(error));
				}
			} catch (JSONException e) {
				Timber.e(e, "Error to parse TokenACKReceiver");
			}
		}
		
		/**
		 * The first-login acknowledgement offers old data for the current account. The plain
		 * acknowledgement saves the logged-in flag and navigates.
		 */
		private void routeToProcess(String action) {
			if(action.equals("sendTokenACKFirstLogin")) {
				manageTokenACKResponse();
				
				WeplanAccount currentAccount = WeplanAccount.getCurrent();
				if(currentAccount != null) {
					showGetDataDialog(currentAccount.getId());
				}
			} else if(action.equals("sendTokenACK")) {
				manageTokenACKResponse();

				//save login data into the preferences
				saveLoginPreference();

				openNextActivity();

			}
		}
		
		/**
		 * Here d is an integer, unlike the other replies where d is an object. A non-zero value
		 * sets the current relation's token expiration to 0.
		 */
		private void manageTokenACKResponse() { 
			try {
				int status = jsResponse.getInt("d"); // response = 0 terminal recibe OK el nuevo token.
				
				if(status != 0) { // token ACK error
					Timber.e("Error enviando ACK de recepcion de nuevo token.");
					
					RelationWeplanDeviceIdentity currentRelation = RelationWeplanDeviceIdentity.getCurrent();
					if(currentRelation != null){
						currentRelation.setTokenExpiration(0L); // Set expiration to 0 because token have not been received from terminal.
						currentRelation.save();
					}
				} 
			} catch (JSONException e) {
				Timber.e(e, "Error to parse manageTokenACKResponse");
			}
		}
		
		private void showGetDataDialog(final int idWeplanAccount) {
			// dismiss waiting dialog
			dismissWaitingDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			// setCancelable(false) below overrides the earlier true, and OK is the only button, so
			// the dialog can only proceed to the old-data request.
			builder.setMessage(R.string.login_get_old_data)
			       .setTitle(R.string.general_info)
			       .setCancelable(true)
			       .setPositiveButton(R.string.general_ok,
			    	new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int id) {
			                	 	dialog.dismiss();
			                    launchGetDataProcess(idWeplanAccount);
			                }
			           });

			// Create the AlertDialog object and show it
			builder.setCancelable(false);
			builder.create().show();
		}
	
	}
	
	public class GetDataReceiver extends BroadcastReceiver {
		private JSONObject jsResponse = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			Timber.e("GetDataReceiver: onReceive");

			String responseString = intent.getStringExtra("r");
			
			try {
				// Only a non-empty reply that does not start with "Error" and has no error flag is
				// routed.
				if(!TextUtils.isEmpty(responseString) && !responseString.startsWith("Error")){
					jsResponse = new JSONObject(responseString);

					if(!Utils.hasErrors(jsResponse)) {
		    			routeToProcess(intent.getAction());
					}
				}else{
					int error = Integer.parseInt(jsResponse.getString("e"));
					ErrorUtils.manageError(LoginActivity.this, ErrorCode.from(error));
				}

			} catch (JSONException e) {
				Timber.e(e, "Error to parse GetDataReceiver");
			}
		}

		private void routeToProcess(String action) {
			if(action.equals("getOldData")){
				processGetDataResponse();
			}
		}
		 
		/**
		 * Waits for history reading, marks the account logged in, then restores old data unless a
		 * new carrier was chosen. When every call is unbilled, billing runs with comparison and
		 * navigation waits for its event; otherwise the comparison service starts and the screen
		 * navigates at once.
		 */
		private boolean processGetDataResponse() {
			boolean result = false;
			
			try {
				JSONObject data = jsResponse.getJSONObject("d");
				//block until the reading history task finish
				waitTillReadingHistoryFinish();

				//save login data into the preferences
				saveLoginPreference();

				if(!userSelectNewCarrierFromNewSimActivity){
					parseOldUserDataInfoFromJSON(data);
					// BillingProcess is given isComparisonNecessary true, and the billing-finished
					// event later closes the screen through closeActivity.
					if(isBillingNecessary()) {
						boolean isComparisonNecessary = true;
						new BillingProcess(LoginActivity.this, isComparisonNecessary).executeTask();
					} else {
						launchComparisonProcess();
						openNextActivity();
					}
				}else{
					openNextActivity();
				}

			} catch (JSONException e) {
				Timber.e(e, "Error to parse processGetDataResponse");
			}
			
			return result;
		}

		/**
		 * Blocks this receiver's thread in AsyncTask.get until the task ends. This happens only
		 * while the task is RUNNING; a pending or finished task is not waited for.
		 */
		private void waitTillReadingHistoryFinish(){
			if(AppWePlan.getInstance().readingHistoryTask != null && AppWePlan.getInstance().readingHistoryTask.getStatus() == AsyncTask.Status.RUNNING){
				try{
					AppWePlan.getInstance().readingHistoryTask.get();
				}catch (InterruptedException e) {
					Timber.e(e, "InterruptedException waitTillReadingHistoryFinish");
				} catch (ExecutionException e) {
					Timber.e(e, "ExecutionException waitTillReadingHistoryFinish");
				}
			}
		}

		/**
		 * Reads and saves just the line object under l.
		 */
		private void parseLineFromOldUserData(JSONObject data) {
			Timber.d("start to parseLineFromOldUserData");
			JSONObject 	lineJson;

			try {
				lineJson 			= data.getJSONObject("l");
				
				Line line = Line.parseFromJSONObject(lineJson);
				line.save();
			} catch (JSONException e) {
				Timber.e(e, "error on parseLineFromOldUserData");
			}
		}
		
		/**
		 * l is required, so its absence aborts before anything is saved. The plan relation and
		 * discounts sit under pi, and the remaining sections use opt getters and are skipped when
		 * absent.
		 */
		private void parseOldUserDataInfoFromJSON(JSONObject data) {
			JSONObject 	lineJson, relationLinePlanJson;
			JSONArray	discountsJSON, callsJson, smssJson, internetDataJson;
			
			Timber.d("start to parseOldUserDataInfoFromJSON");
			try {
				lineJson 			= data.getJSONObject("l");

				// Without pi, both the plan relation and the discounts are skipped.
				JSONObject planInfo = data.optJSONObject("pi");
				if (planInfo != null) {
					relationLinePlanJson = planInfo.optJSONObject("rl");
					discountsJSON = planInfo.optJSONArray("di");
				} else {
					relationLinePlanJson = null;
					discountsJSON = null;
				}

		        callsJson 			= data.optJSONArray("c");
		        smssJson 			= data.optJSONArray("s");
		        internetDataJson 	= data.optJSONArray("id");
		        
		        Line line = Line.parseFromJSONObject(lineJson);
		        line.save();

				JSONArray simDataJsonArray 	= data.optJSONArray("si");
				List<Sim> simList = new SimFromJsonArray().map(simDataJsonArray);
				//iterate the list
				for (Sim sim : simList) {
					// Only the SIM whose IMSI equals userImsi becomes active. If userImsi is null,
					// TextUtils.equals marks active only SIMs whose IMSI is also null.
					if (sim != null) {
						//marcar como activa solo la sim del usuario actual
						if (TextUtils.equals(sim.getImsi(), userImsi)) {
							sim.setStatusActive();
						} else {
							sim.setStatusInactive();
						}
						//save sim
						sim.save();
					}
				}

		        // When a current device relation exists, the mapped plan relation is linked to it
		        // before saving.
		        if (relationLinePlanJson != null) {
		        	RelationLinePlan relationLinePlan = new RelationLinePlanFromJsonObjectMapper().map(relationLinePlanJson);

					RelationWeplanDeviceIdentity currentRelationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
					if(currentRelationWeplanDeviceIdentity != null){
						relationLinePlan.setRelationWeplanDevice(currentRelationWeplanDeviceIdentity);
					}
		        	relationLinePlan.save();
		        }

		        if (discountsJSON != null) {
		        	List<Discount> discounts = Discount.parseFromJSONArray(discountsJSON);
		        	Discount.saveBatch(discounts);
		        }
				
				// Calls and SMS use a date-dependent batch save, while discounts and internet data
				// use a plain batch save.
				if(callsJson != null) {
					List<Call> calls = Call.parseFromJSONArray(callsJson);
					Call.saveBatchDependingOnDate(calls);
				}

				if(smssJson != null) {
					List<Sms> smss = Sms.parseFromJSONArray(smssJson);
					Sms.saveBatchDependingOnDate(smss);
				}
				
				if(internetDataJson != null) {
					List<InternetData> internetData = InternetData.parseFromJSONArray(internetDataJson);
					InternetData.saveBatch(internetData);
				}

			} catch (JSONException e) {
				Timber.e(e, "error on parseOldUserDataInfoFromJSON");
			}
		}
		
		/**
		 * True when Call.allCallsAreNotBilled reports that no stored call is billed.
		 */
		private boolean isBillingNecessary() {
			return Call.allCallsAreNotBilled();
		}
		
		/**
		 * Starts ComparisonService and returns at once; the caller navigates without waiting for
		 * it.
		 */
		private void launchComparisonProcess() {
			Intent i = new Intent(LoginActivity.this, ComparisonService.class);
			startService(i);
		}
	}
}
