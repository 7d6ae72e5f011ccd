/*
 * Handles the response to a push-token registration. When d.r is 0, it stores the returned gcmid
 * on the current RelationWeplanDeviceIdentity and saves it. A missing d object is ignored without
 * logging. A nonzero or missing r is logged as a failure. An empty id is only logged, and a
 * missing current identity is reported to Crashlytics instead of being saved.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import timber.log.Timber;

public class OnReceiveGCMRegisterResponseFromSC implements OnSCResponse {
	
	public OnReceiveGCMRegisterResponseFromSC(JSONObject jsonObject) {
        Timber.d("OnReceiveGCMRegisterResponseFromSC");

		final JSONObject data = jsonObject.optJSONObject("d");
		if (data != null) {
			// The -1 default sends a missing or non-numeric r into the error branch.
			final int r = data.optInt("r", -1);
			Timber.d("response data %s", r);

			if (r == 0) {
                Timber.d("register GCM Token on SC successful :)");
                final String gcmRegisteredId = data.optString("gcmid");

                updateGCMIdInCurrentRelationWeplanDeviceIdentity(gcmRegisteredId);
			} else {
                Timber.w("register GCM Token on SC ERROR");
            }
		}
	}

    private void updateGCMIdInCurrentRelationWeplanDeviceIdentity(String gcmRegisteredId) {
        Timber.d("updateGCMIdInCurrentRelationWeplanDeviceIdentity");

        if(!TextUtils.isEmpty(gcmRegisteredId)) {
            RelationWeplanDeviceIdentity currentRelationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
            if(currentRelationWeplanDeviceIdentity != null) {
                currentRelationWeplanDeviceIdentity.setGcmToken(gcmRegisteredId);
                currentRelationWeplanDeviceIdentity.save();
            } else {
                // Records a synthetic exception with a custom key, so a null current identity
                // shows up in crash reports without crashing the app.
                Exception e  = new Exception("updateGCMIdInCurrentRelationWeplanDeviceIdentity exception");
                FirebaseCrashlytics.getInstance().setCustomKey("Current RelationWeplanDeviceIdentity", "null");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            Timber.w("gcmRegisteredId is empty");
        }
    }

}
