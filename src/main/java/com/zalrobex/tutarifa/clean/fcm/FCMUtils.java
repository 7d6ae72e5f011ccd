/*
 * Keeps the server's copy of the device's Firebase token current. checkGCMRegister reads the
 * stored token and app version from the current device identity. It resends when either differs
 * from the live value. sendFCMToSC posts the token as a SignUp service call through
 * WebServiceClient.
 */
package com.zalrobex.tutarifa.clean.fcm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.service.WebServiceClient;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.clean.common.GooglePlayServicesUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import timber.log.Timber;

public class FCMUtils {

	/**
	 * Does nothing but log when Play Services are missing, so no token is read or sent.
	 */
	public static void checkGCMRegister(Activity activity) {
		Timber.d("checkGCMRegister start");
		if (GooglePlayServicesUtils.checkPlayServicesInstalled(activity)) {

			String gcmToken = getStoredFCMToken();

			String newToken = FirebaseInstanceId.getInstance().getToken();

			int lastAppVersionSaved = getLastAppVersionSaved();
			// Example: with no stored identity the token is null and the version 0, so any
			// non-null live token triggers a send.
			if (AppVersionUtils.getAppVersion(activity) != lastAppVersionSaved ||
					!TextUtils.equals(gcmToken,newToken)) {
				sendFCMToSC(activity,newToken);

			}
		}
		Timber.d("checkGCMRegister end");
	}

	private static int getLastAppVersionSaved() {
		Timber.d("getLastAppVersionSaved");
		int lastAppVersionSaved  = 0;
		RelationWeplanDeviceIdentity current = RelationWeplanDeviceIdentity.getCurrent();
		if (current != null) {
			String appVersionString = current.getAppVersion();
			// Integer.valueOf throws NumberFormatException when the stored version is null or not
			// numeric.
			lastAppVersionSaved = Integer.valueOf(appVersionString);
			Timber.d("App last version in DB: %s", lastAppVersionSaved);
		} else {
			Timber.d("No relation saved in DB");
		}
		Timber.d("saved Last App Version %s", lastAppVersionSaved);

		return lastAppVersionSaved;
	}

	private static String getStoredFCMToken() {
		Timber.d("getStoredFCMToken");
		String lastGoogleConsoleToken = null;
		RelationWeplanDeviceIdentity current = RelationWeplanDeviceIdentity.getCurrent();
		if (current != null){
			lastGoogleConsoleToken = current.getGcmToken();
			Timber.d("GCM TOKEN: %s",lastGoogleConsoleToken);
		} else {
			Timber.d("NOT GCM TOKEN SAVED");
		}

		return lastGoogleConsoleToken;
	}

	/**
	 * The Servicio and Metodo keys name the remote call for WebServiceClient. A null token is
	 * stored in the Bundle as a null value.
	 */
	public static void sendFCMToSC(Context context, String fcmToken) {
		Timber.d("sendFCMToSC");
		Bundle dataToSend = new Bundle();
		dataToSend.putString("Servicio","SignUp");
		dataToSend.putString("Metodo","GCMregisterWithGCMResponse");
		dataToSend.putString("gcmRegId", fcmToken);

		WebServiceClient.callService(dataToSend,context);
	}
}
