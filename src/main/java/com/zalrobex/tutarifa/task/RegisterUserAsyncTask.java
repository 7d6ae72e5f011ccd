/*
 * Runs a multi-step sign-up flow that starts as an AsyncTask but is mostly driven by callbacks.
 * onPreExecute subscribes to the event bus and registers two broadcast receivers. doInBackground
 * only asks WebServiceClient to check the sign-up data. Each later step is triggered by a bus
 * event, a receiver callback or the SMS task. The main path is data check, then the SMS petition,
 * then SMS passed, then registered sign-up, then token ACK, then finish. If the SMS petition
 * fails, the flow switches to a non-registered sign-up. The finish step and server errors
 * unregister everything.
 */
package com.zalrobex.tutarifa.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.RegisterData;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.receivers.SignUpForNotRegisteredUserReceiver;
import com.zalrobex.tutarifa.receivers.TokenACKReceiver;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnCheckDataBeforeSigninUp;
import com.zalrobex.tutarifa.receivers.bus.OnReceiveErrorFromSC;
import com.zalrobex.tutarifa.receivers.bus.OnRegistrationProcessFinish;
import com.zalrobex.tutarifa.receivers.bus.OnSMSVerificationPassed;
import com.zalrobex.tutarifa.receivers.bus.OnSignupAsRegisterdUserReceiver;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Preferences;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

/**
 * Implements three listener interfaces so the SMS petition task and both broadcast receivers can
 * report straight back into this instance.
 */
public class RegisterUserAsyncTask extends
		AsyncTask<Void, Void, Void> implements 
		SendPetitionToVerifyPhoneWithSMS.OnSendPetitionToVerifyPhoneWithSMSActions, 
		SignUpForNotRegisteredUserReceiver.OnSignUpForNotRegisteredUserReceiver, 
		TokenACKReceiver.OnTokenACKReceiverActions {
	
	/**
	 * Progress and outcome callbacks for the caller, invoked from bus events and receiver
	 * callbacks rather than from onPostExecute.
	 */
	public interface OnRegisterUserAsyncTaskActions {
		public void onCheckDataUserInput();
		public void onWaitingSMSVerification(String phoneNumber);
		public void onSMSVerificationError();
		public void onSMSVerificationPassed();
		public void onRegistrationProcessError(ErrorUtils.ErrorCode errorCode);
		public void onSMSVerificationRetriesExceed();
		public void onRegisterFinish();
	}
	
	private final Context context;
	private final RegisterData registerData;
	private final OnRegisterUserAsyncTaskActions onRegisterUserAsyncTaskActions;
	private final Preferences preferences;
	
	/**
	 * Created in onPreExecute and kept so that unRegisterAllReceivers can pass the same instances
	 * to Context.unregisterReceiver.
	 */
	private SignUpForNotRegisteredUserReceiver signUpForNotRegisteredUserReceiver;
	private TokenACKReceiver tokenACKReceiver;
	
	
	public RegisterUserAsyncTask(RegisterData registerData, Context context, OnRegisterUserAsyncTaskActions onRegisterUserAsyncTaskActions) {
		this.registerData = registerData;
		this.context = context;
		this.onRegisterUserAsyncTaskActions = onRegisterUserAsyncTaskActions;
		this.preferences = Preferences.getInstance(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Registering here, before doInBackground starts the first service call, means replies
		// from WebServiceClient cannot arrive before a listener exists.
		registerAllReceivers();
	}

    private void registerAllReceivers() {
    	BusProvider.getInstance().register(this);
    	registerSignUpAsNotRegisteredUser();
    	registerTokenAckReceiver();
    }
    
    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. So this should run at most once per registerAllReceivers.
     */
    private void unRegisterAllReceivers() {
    	BusProvider.getInstance().unregister(this);
    	context.unregisterReceiver(signUpForNotRegisteredUserReceiver);
    	context.unregisterReceiver(tokenACKReceiver);
    }
    
    private void registerSignUpAsNotRegisteredUser() {
        signUpForNotRegisteredUserReceiver = new SignUpForNotRegisteredUserReceiver(this);
        
        // Only broadcasts carrying this action and the default category reach the receiver.
        String nameReceiver = "signUpAsNonRegisteredUser";
        IntentFilter filterCheck = new IntentFilter();
        filterCheck.addAction(nameReceiver);
        filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
        context.registerReceiver(signUpForNotRegisteredUserReceiver, filterCheck);
    }
    
    private void registerTokenAckReceiver() {
    	tokenACKReceiver = new TokenACKReceiver(this);
    	
    	String nameReceiver = "sendTokenACK";
    	IntentFilter filterCheck = new IntentFilter();
    	filterCheck.addAction(nameReceiver);
    	filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
    	context.registerReceiver(tokenACKReceiver, filterCheck);
    }

	@Override
	protected Void doInBackground(Void... params) {
		
		// Returns almost at once, because the service reply comes back later as an
		// OnCheckDataBeforeSigninUp bus event. Completion of this task therefore does not mean the
		// registration has finished.
		checkSignUpData();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
	
	/**
	 * Explicit intent to WebServiceClient: "Servicio" and "Metodo" select the remote call, and the
	 * remaining extras are its arguments.
	 */
	private void checkSignUpData() {
		Intent intentSC = new Intent();
        intentSC.setClass(context, WebServiceClient.class);
        intentSC.putExtra("Servicio", "SignUp");
        intentSC.putExtra("Metodo", "checkDataBeforeSigningUp");
        intentSC.putExtra("email", registerData.getEmail());
        intentSC.putExtra("imei", registerData.getImei());
        intentSC.putExtra("countryCode", registerData.getCountryCode().getPrefix());
        intentSC.putExtra("telephone", registerData.getPhoneNumber());
        context.startService(intentSC);
	}
	

	/**
	 * Listener OTTO
	 */
	@Subscribe 
	public void onCheckDataBeforeSigninUp(OnCheckDataBeforeSigninUp event) {
		Timber.d("onCheckDataBeforeSigninUp");
		
		// Valid data moves the flow on to the SMS step. Invalid data ends the flow by dropping all
		// listeners, without any UI callback.
		if (event.isDataValid) {
			onRegisterUserAsyncTaskActions.onCheckDataUserInput();
			verifyPhoneWithSMS();
		} else {
			Timber.d("Data invalid");
			unRegisterAllReceivers();
		}
	}


	
	/**
	 * The retry bookkeeping is keyed on the phone number stored in Preferences, so the counter
	 * carries over between runs for the same number.
	 */
	private void verifyPhoneWithSMS() {
		Timber.d("verifyPhoneWithSMS");
		boolean isMaxRetriesExceed = false;
		
		// Check SMS Send retries
		if (isThisPhoneNumberAlreadySMSVerificationSended(registerData.getPhoneNumber())) {
			Timber.d("This phone is already SMS Verification Sended");
			if (isPhoneNumberExceedSMSFailedRetries()) {
				Timber.d("This phone is Max SMS RetriesExceed");
				isMaxRetriesExceed = true;
			} else {
				// The number already had a petition and is still under the limit, so the counter
				// is incremented before sending again.
				preferences.increaseSMSRetryCounter();
			}
			
		} else {
			Timber.d("First time this phone number try to get SMS Verification");
			// A different or first number restarts the counter and becomes the tracked number.
			preferences.resetSMSRetriesCounter();
			preferences.setPhoneNumberAlreadySMSVerificationSended(registerData.getPhoneNumber());
		}

		
		// Send SMS
		if (!isMaxRetriesExceed) {
			// The country code is passed as the numeric prefix in string form.
			// SendPetitionToVerifyPhoneWithSMS uses it to find the region for number parsing.
			SendPetitionToVerifyPhoneWithSMS verifyPhoneWithSMS = new SendPetitionToVerifyPhoneWithSMS
					(registerData.getPhoneNumber(), String.valueOf(registerData.getCountryCode().getPrefix()), this);
			verifyPhoneWithSMS.execute();
			
			// Update UI
			String phoneNumberWithCountryCode = 
					new StringBuilder()
				.append(registerData.getCountryCode().getFormattedPrefix())
				.append(registerData.getPhoneNumber())
				.toString();
			
			// Called right after execute(), before the SMS petition result is known. A later send
			// failure is reported through onSendSMSVerificationError instead.
			onRegisterUserAsyncTaskActions.onWaitingSMSVerification(phoneNumberWithCountryCode);
		} else {
			onRegisterUserAsyncTaskActions.onSMSVerificationRetriesExceed();
		}
	}
	
	private boolean isPhoneNumberExceedSMSFailedRetries() {
		boolean isExceed = false;
		int SMSFailRetries = preferences.getSMSRetriesCounter();
		if (SMSFailRetries >= 0) {
			isExceed = true;
		} 
		return isExceed;
	}


	/**
	 * True only when both numbers are non-empty and equal. An empty input or nothing saved counts
	 * as a first attempt.
	 */
	private boolean isThisPhoneNumberAlreadySMSVerificationSended(String phoneNumber) {
		boolean isThisPhoneNumberAlreadySMSVerificationSended = false;
		String phoneNumberSaved = preferences.getPhoneNumberAlreadySMSVerificationSended();
		if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneNumberSaved)) {
			if (TextUtils.equals(phoneNumber, phoneNumberSaved)) {
				isThisPhoneNumberAlreadySMSVerificationSended = true;
			}
		}
		return isThisPhoneNumberAlreadySMSVerificationSended;
	}
	


	@Override
	public void onSendSMSVerificationOK() {
		// The flow continues only when the OnSMSVerificationPassed bus event arrives.
		Timber.i("Petition to send SMS success, wait until device receive it");
		// No update UI here, just wait to device get SMS
	}


	
	/**
	 * Sends the full user profile for the registered sign-up. Its reply arrives as the
	 * OnSignupAsRegisterdUserReceiver bus event.
	 */
	private void sendSignUpToSC() {
		Timber.d("sendSignUpToSC");
		
        Bundle bundle = new Bundle();
        bundle.putString("Servicio", "SignUp");
        bundle.putString("Metodo", "signUpAsRegisteredUser");
        
        bundle.putString("email", registerData.getEmail());
        bundle.putInt("countryCode", registerData.getCountryCode().getPrefix());
        bundle.putString("telephone", registerData.getPhoneNumber());
        bundle.putString("password", registerData.getPassword());
        bundle.putInt("gender", registerData.getGender());
        bundle.putString("birthday", registerData.getBirthday());
        bundle.putString("ageRange", registerData.getAgeRange());
        bundle.putInt("signupType", registerData.getSignupType());
        bundle.putString("name", registerData.getName());
        bundle.putString("surname", registerData.getSurname());
        bundle.putString("nickname", registerData.getNickname());
        
        WebServiceClient.callService(bundle, context);
	}

	@Override
	public void onSendSMSVerificationError(int errorCode) {
		Timber.w("Petition to send SMS FAIL");
		// Both the counter and the tracked number are cleared, so the next attempt with this
		// number counts as a first attempt.
		preferences.resetSMSRetriesCounter();
		preferences.resetPhoneNumberAlreadySMSVerificationSended();
		launchSignUpAsNotRegisteredUserToSC();
	}
	
	/**
	 * Fallback sign-up used after a failed SMS petition. The request carries only the service and
	 * method names.
	 */
	public void launchSignUpAsNotRegisteredUserToSC() {
		// The device identifiers go to the receiver rather than into the request, and they are set
		// before the call goes out.
		signUpForNotRegisteredUserReceiver.setUserImei(registerData.getImei());
		signUpForNotRegisteredUserReceiver.setUserImsi(registerData.getImsi());
		signUpForNotRegisteredUserReceiver.setUserSimSerialNumber(registerData.getSimSerialNumber());
		
    	Bundle bundle = new Bundle();
    	bundle.putString("Servicio", "SignUp");
    	bundle.putString("Metodo", "signUpAsNonRegisteredUser");
        WebServiceClient.callService(bundle, context);
	}

	
	@Override
	public void onSignUpForNotRegisteredUserOk() {
		Timber.d("onSignUpForNotRegisteredUserOk");
		// Finishes directly, with no token ACK step.
		onRegisterFinish();
	}

	@Override
	public void onSignUpForNotRegisteredUserError(int errorFromSC) {
		// Only logs. The receivers stay registered and the caller gets no callback.
		Timber.e("onSignUpForNotRegisteredUserError");
	}
	
	@Override
	public void onSignUpForNotRegisteredUserLaunchTokenACKProcess() {
		Timber.d("onSignUpLaunchTokenACKProcess");
		// The receiver has asked for the token ACK step, so the flow ends later in
		// onTokenACKReceiverOK.
		launchTokenACKProcess();
	}
	
	/**
	 * Listener OTTO
	 */
	@Subscribe 
	public void onSignupAsRegisterdUserReceiver(final OnSignupAsRegisterdUserReceiver event) {
		Timber.d("onSignupAsRegisterdUserReceiver");
		// Resolve the device identity relation off the main thread, then launch the token ACK
		new AsyncTask<Void, Void, Void>() {
			
			RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = null;
			
			@Override
			protected Void doInBackground(Void... params) {
				relationWeplanDeviceIdentity = event.getRelationWeplanDeviceIdentity(registerData);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The token ACK is requested only when a relation was obtained. When it is null,
				// the flow stops here and the receivers stay registered.
				if (relationWeplanDeviceIdentity == null) {
					Timber.w("RelationWeplanDeviceIdentity on Signup received data is not save");
				} else {
					Timber.i("RelationWeplanDeviceIdentity on Signup saved :)");
					launchTokenACKProcess();
				}
			}
		}.execute();
	}
	
	/**
	 * Unregisters first, then tells bus subscribers and the caller that the flow is done.
	 */
	private void onRegisterFinish() {
		unRegisterAllReceivers();
		BusProvider.getInstance().post(new OnRegistrationProcessFinish());
		onRegisterUserAsyncTaskActions.onRegisterFinish();
	}

	/**
	 * The reply is broadcast with action "sendTokenACK" and handled by tokenACKReceiver.
	 */
	private void launchTokenACKProcess() {
		Bundle bundle = new Bundle();
        bundle.putString("Servicio", "Auth");
        bundle.putString("Metodo", "sendTokenACK");
        WebServiceClient.callService(bundle, context);
	}


	@Override
	public void onTokenACKReceiverOK() {
		Timber.d("onTokenACKReceiverOK");
		onRegisterFinish();
	}

	@Override
	public void onTokenACKReceiverError(int errorCode) {
		// Only logs, leaving the receivers registered and the caller uninformed.
		Timber.e("onTokenACKReceiverError");
	}


	/**
	 * Listener OTTO
	 */
	@Subscribe 
	public void onReceiveErrorFromSC(OnReceiveErrorFromSC event) {
		Timber.d("onReceiveErrorFromSC %s", event.error.name());
		
		// The caller is told before cleanup. Any server error ends the whole flow, whatever step
		// it came from.
		onRegisterUserAsyncTaskActions.onRegistrationProcessError(event.error);
		unRegisterAllReceivers();
	}
	
	/**
	 * Listener OTTO
	 */
	@Subscribe 
	public void onSMSVerificationPassed(OnSMSVerificationPassed event) {
		Timber.i("onSMSVerificationPassed: SMS received on device");
		onRegisterUserAsyncTaskActions.onSMSVerificationPassed();
		// Once the device has received the SMS, the registered sign-up request is sent.
		sendSignUpToSC();
	}

}
