/*
 * Registers the device for push messages off the main thread and stores the returned token on the
 * current RelationWeplanDeviceIdentity record. Back on the main thread, it sends the token to the
 * server through WebServiceClient. A null or empty token stops the flow after logging, so nothing
 * is saved or sent.
 */
package com.zalrobex.tutarifa.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import timber.log.Timber;

public class RegisterWithGCMAsyncTask extends AsyncTask<Void, Void, String> {

	private final Context context;
	private final GoogleCloudMessaging googleCloudMessaging;
	private final String gcmSenderId;

	public RegisterWithGCMAsyncTask(Context context, GoogleCloudMessaging googleCloudMessaging, String gcmSenderId) {
		this.googleCloudMessaging = googleCloudMessaging;
		this.gcmSenderId = gcmSenderId;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		Timber.d("doInBackground");
		String gcmRegisteredId = null;

		try {
			// This network call blocks; an IOException or a NullPointerException leaves the id
			// null.
			gcmRegisteredId = googleCloudMessaging.register(gcmSenderId);
		} catch (IOException e) {
			Timber.e(e, "Error to register with GCM");
		}catch (NullPointerException npe) {
			Timber.e(npe,"Error! null parameters received");
		}

		if (!TextUtils.isEmpty(gcmRegisteredId)){
			Timber.i("Device registered! ;) with: %s ID", gcmRegisteredId);
			// The save happens in the background, and the server call in onPostExecute still runs
			// when no record existed to save into.
			saveToRelationWeplanDeviceIdentityTable(gcmRegisteredId);		
		}else{
			Timber.i("Problem to registed device with GCM");
		}	
		return gcmRegisteredId;
	}

	@Override
	protected void onPostExecute(String gcmRegisteredId) {
		Timber.d("onPostExecute");
		super.onPostExecute(gcmRegisteredId);
		
		if (TextUtils.isEmpty(gcmRegisteredId)){
			Timber.w("onPostExecute().gcmRegisteredId is null or empty");
			return;
		} 
		sendRegisteredIdToSC(gcmRegisteredId);
	}

	private boolean saveToRelationWeplanDeviceIdentityTable(String gcmRegisteredId) {
		Timber.d("saveToRelationWeplanDeviceIdentityTable");
		boolean isSaved = false;	
		
		RelationWeplanDeviceIdentity rwdi = RelationWeplanDeviceIdentity.getCurrent();	
		if (rwdi != null)	{
			rwdi.setGcmToken(gcmRegisteredId);
			isSaved = rwdi.save();
		}
		Timber.d("isSaved? %s", isSaved);	
		return isSaved;
	}

	
	private void sendRegisteredIdToSC(String gcmRegisteredId) {
		Timber.d("sendRegisteredIdToSC");
		
		// The bundle keys name the remote service and method, and carry the token.
		Bundle extras = new Bundle();
		extras.putString("Servicio", "SignUp");
		extras.putString("Metodo", "GCMregister");
		extras.putString("gcmRegId", gcmRegisteredId);
		WebServiceClient.callService(extras, context);
	}
}
