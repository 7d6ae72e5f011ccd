/*
 * Keeps the device's push-messaging registration current. checkGCMregister reads the stored token,
 * its expiry and the last app version from the current RelationWeplanDeviceIdentity record. When
 * Play Services are available and the token is missing, expired or saved under another app
 * version, it reads the sender id from Config and starts RegisterWithGCMAsyncTask to register in
 * the background. Each helper fetches the record anew and falls back to a neutral value when there
 * is none.
 */
package com.zalrobex.tutarifa.gcm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.Config;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.joda.time.DateTime;

import timber.log.Timber;

public class GCMCommons {

	/**
	 * Request code handed to the Play Services error dialog, so the calling Activity can recognize
	 * that dialog's result in onActivityResult.
	 */
	public final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	
	public static  void checkGCMregister(Context ctx)	{
		Timber.d("checkGCMregister start");
		
		if (isPlayServicesInstalled(ctx)){
			String gcmToken = getCurrentGCMToken();
			int appLastVersion = getSavedLastAppVersion();
			int appVersion = Utils.getAppVersion(ctx);
			
			// Example: with no identity record the token is null, so registration runs even though
			// the expiry check reports false and the saved version is 0.
			if (isGCMTokeExpired() || appVersion != appLastVersion || TextUtils.isEmpty(gcmToken))
				registerWithGCM(ctx);
		}
		
		Timber.d("checkGCMregister end");
	}
	
	public static String getCurrentGCMToken() {
		Timber.d("getCurrentGCMToken");
		String gcmToken = null;
		
		RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
		
		if (relationWeplanDeviceIdentity != null){
			gcmToken = relationWeplanDeviceIdentity.getGcmToken();
			Timber.d("GCM TOKEN: %s", gcmToken);
		} else {
			Timber.d("NOT GCM TOKEN SAVED");
		}
		
		return gcmToken;
	}

	
	/**
	 * Reports expired only when the current time is strictly past the stored expiry in
	 * milliseconds; with no record it reports false.
	 */
	private static boolean isGCMTokeExpired() {
		boolean isGCMTokeExpired = false;
		
		RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
		
		if (relationWeplanDeviceIdentity != null){
			long gcmTokenExpiration = relationWeplanDeviceIdentity.getTokenExpiration();
			long currentTimeMillis = DateTime.now().getMillis();
			Timber.d("current: %s, token Expiration: %s", currentTimeMillis, gcmTokenExpiration);
			
			if (currentTimeMillis > gcmTokenExpiration){
				isGCMTokeExpired = true;
			} else {
				isGCMTokeExpired = false;
			}
		}
		Timber.d("isGCMTokeExpired? %s", isGCMTokeExpired);
		return isGCMTokeExpired;
	}

	
	private static int getSavedLastAppVersion() {
		Timber.d("getSavedLastAppVersion");
		int appLastVersion = 0;
		
		RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();	
		
		if (relationWeplanDeviceIdentity != null){
			appLastVersion = Integer.valueOf(relationWeplanDeviceIdentity.getAppVersion()); 
			Timber.d("App last version in DB: %s", appLastVersion);
			
		}else{
			Timber.d("No relation saved in DB");
		}
		Timber.d("saved Last App Version %s", appLastVersion);
		
		return appLastVersion;
	}

	
	private static boolean isPlayServicesInstalled(Context context) {
		boolean isPlayServicesInstalled = false;
		
		try {
			
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			
			// Any result other than SUCCESS counts as unavailable. A user-recoverable problem also
			// shows Google's resolution dialog, which requires context to be an Activity.
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
					Timber.w("GCM: This device is not supported.");
				}
				isPlayServicesInstalled =  false;
			} else {
				isPlayServicesInstalled = true;
			}
		}catch (Exception e) {
			// Any exception, including a failed cast for a non-Activity context, leaves the result
			// false.
			Timber.e(e, "Error to check Google Play Services");
		}
		Timber.d("isPlayServicesInstalled? %s", isPlayServicesInstalled);
		return isPlayServicesInstalled;
	}
	
	
	private static void registerWithGCM(Context ctx) {
		Timber.d("registerWithGCM");
		GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(ctx);	
		String gcmSenderId = null;
		
		try {
			// Config entry 4 holds the GCM sender id
			gcmSenderId = Config.getById(4).getValue();
		} catch (Exception e1) {
			Timber.e(e1,"Error to obtain GCM SENDER ID by Config Values");
		}
		
		// A failed Config lookup leaves the id null, and an empty id is treated the same way: no
		// registration is attempted.
		if (!TextUtils.isEmpty(gcmSenderId)){
			Timber.i("GCM Sendr Id is %s, go to register with GCM", gcmSenderId);
			// Registration blocks on the network, so it runs in an AsyncTask, and checkGCMregister
			// returns before it finishes.
			new RegisterWithGCMAsyncTask(ctx,googleCloudMessaging,gcmSenderId).execute();
		} else {
			Timber.w("Nothig to register because gcmSenderId is null");
		}
	}

}
