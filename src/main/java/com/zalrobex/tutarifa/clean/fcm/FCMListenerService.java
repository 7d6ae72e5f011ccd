/*
 * Receives Firebase Cloud Messaging messages and token refreshes. A message with a notification
 * part becomes a local notification that opens the data's url, or else opens a screen built from
 * all the data pairs. The url wins when both keys are present. A refreshed token is sent to the
 * server through FCMUtils, but only when a device identity is stored.
 */
package com.zalrobex.tutarifa.clean.fcm;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.common.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import timber.log.Timber;

public class FCMListenerService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String from = remoteMessage.getFrom();

		Map<String, String> data = remoteMessage.getData();

		RemoteMessage.Notification notification = remoteMessage.getNotification();

		Timber.d("From: %s", from);

		if (data.size() > 0) {
			Timber.d("Message data payload: %s", data);
		}

		// Data-only messages, which have no notification part, are logged and otherwise dropped.
		if (notification != null) {
			Timber.d("Message Notification Body: %s", notification.getBody());

			// A notification with neither a url nor a screen key shows nothing.
			if (hasURLParam(data)) {
				NotificationUtils.showNotificationToOpenURL(this, notification.getTitle(), notification.getBody(), data.get("url"));

			} else if (hasScreenParam(data)) {
				NotificationUtils.showNotificationToOpenScreen(this, notification.getTitle(), notification.getBody(), mapToBundle(data));

			}
		}

	}

	/**
	 * The Application's current Instance ID token is no longer valid
	 * and thus a new one must be requested.
	 */
	@Override
	public void onNewToken(@NonNull String token) {
		super.onNewToken(token);

		Timber.d("Refreshed token: %s", token);

		// Without a stored identity the token is not sent here. FCMUtils.checkGCMRegister sends a
		// token that differs from the stored one.
		if (RelationWeplanDeviceIdentity.getCurrent() != null) {
			sendRegistrationToServer(token);
		}
	}

	private void sendRegistrationToServer(String token) {
		FCMUtils.sendFCMToSC(AppWePlan.getInstance(), token);
	}

	/**
	 * Copies every pair as a String extra so the opened screen gets the whole payload; an empty
	 * map gives an empty Bundle.
	 */
	private Bundle mapToBundle(Map<String, String> data) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		return bundle;
	}

	private boolean hasScreenParam(Map<String, String> data) {
		return data.get("screen") != null;
	}

	private boolean hasURLParam(Map<String, String> data) {
		return data.get("url") != null;
	}
}
