/*
 * Background service that handles push-message intents delivered through a wakeful receiver. Only
 * regular messages with extras are processed. The "t" extra selects between synchronizing local
 * data, updating the database scheme, logging only, or building and showing a notification, and
 * the "nis" extra controls whether that notification is silent. The wake lock is released at the
 * end of every intent.
 */
package com.zalrobex.tutarifa.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.models.Push;
import com.zalrobex.tutarifa.models.SynchronizationMessage;
import com.zalrobex.tutarifa.notifications.NotificationCenter;
import com.zalrobex.tutarifa.notifications.NotificationRequestCreator;
import com.zalrobex.tutarifa.service.SynchronizationPresenter;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// Intents with empty extras skip all handling but still reach the wake-lock release below.
		if (!extras.isEmpty()) { 
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// ignored
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				manageGCMMessage(extras);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	
	private void manageGCMMessage(Bundle extras) {
		
		int gcmMessageType;
		boolean isSilenced;
		
		try	{
			// A missing "t" becomes -1 and so falls to the default branch, and a missing "nis"
			// means silenced. A non-numeric "t" such as "abc" throws, is logged, and the message
			// is dropped.
			gcmMessageType = Integer.valueOf(extras.getString("t", "-1"));
			isSilenced = Boolean.parseBoolean(extras.getString("nis", "true"));
			
		} catch (Exception e) {
			Timber.e(e, "error to parse extras from GCM message");
			return;
		}
		
		Timber.d("GCM_MESSAGE_TYPE = %s", gcmMessageType);
		
		switch(gcmMessageType) {
		case 1: // synchronize
			Timber.d("type recognized GCM_MESSAGE_TYPE_SYNCHRONIZE");

			SynchronizationPresenter synchronizationPresenter = new SynchronizationPresenter(getApplicationContext());
			// The presenter stores the synchronization message built from the extras and returns
			// it; a null result skips the local update.
			SynchronizationMessage synchronizationMessageReceived = synchronizationPresenter.saveAndGetSynchronizationMessageFromGCM(extras);
			
			if (synchronizationMessageReceived != null) {
				synchronizationPresenter.updateLocalData(synchronizationMessageReceived);	
			}else{
				Timber.w("No SynchronizationMessage Received");
			}
			
		break;
			
		case 2: // update devices
			Timber.d("type1 %s GCM_UPDATE_DEVICES", gcmMessageType);
		break;
		
		case 3: // update database scheme
			Timber.d("type1 %s GCM_UPDATE_DB_SCHEME", gcmMessageType);
			
			// The "s" extra is passed on as it is and is null when absent.
			String dbScheme = extras.getString("s");
			DatabaseHelper.updateDBSchemeFromGcmMessage(dbScheme);
		break;
			
		default:
			Timber.d("type1 %s DEFAULT", gcmMessageType);
			
			// Example: t = 7 with "nis" absent lands here, and the notification, if one is shown,
			// is silent.
			Push push = Push.createPushFromGcmMessage(extras);
			if (push != null) {
				String notificationTitle = push.getNotificationTitle();
				String notificationMessage = push.getNotificationMessage();
				Intent intent = push.createIntentFromPush(push.getType());

				// No notification is shown without a title; the body is optional and added only
				// when non-empty.
				if (!TextUtils.isEmpty(notificationTitle)) {
					
					NotificationRequestCreator notification = 
							NotificationCenter.with(this)
								.title(notificationTitle)
								.launchOnClick(intent);
					
					if (!TextUtils.isEmpty(notificationMessage))
						notification = notification.body(notificationMessage);
					
					if (isSilenced)
						notification = notification.silenceIt();	
					
					notification.show();
				}				
			}
		break;
		}
	}
}
