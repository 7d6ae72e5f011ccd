/*
 * Checks the result of registering the GCM token. On a result of 0 it moves the stored token
 * expiration of the current device relation to one day from now. Any other result, including a
 * missing "d", is only logged.
 */
package com.zalrobex.tutarifa.receivers.bus;

import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;

import org.joda.time.DateTime;
import org.json.JSONObject;

import timber.log.Timber;

public class OnReceiveGCMRegisterResponseFromSC {

    /**
     * Used when "d" is absent or not an integer; being non-zero, it takes the error branch.
     */
    private static int DEFAULT_RESPONSE = -1;

    public OnReceiveGCMRegisterResponseFromSC(JSONObject data) {
        Timber.d("OnReceiveGCMRegisterResponseFromSC");

        long newTokenExpirationMillis = System.currentTimeMillis();

        int responseData = data.optInt("d", DEFAULT_RESPONSE);
        Timber.d("response data %s", responseData);

        if (responseData == 0) {
            Timber.d("register GCM Token on SC successful :)");
            //success
            newTokenExpirationMillis = DateTime.now().plusDays(1).getMillis();
            updateGCMTokenExpiration(newTokenExpirationMillis);

        } else {

            Timber.w("register GCM Token on SC ERROR");

        }
    }

    private boolean updateGCMTokenExpiration(long newTokenExpirationMillis) {
        Timber.d("updateGCMTokenExpiration with date: %s", newTokenExpirationMillis);
        boolean isUpdate = false;

        // Returns false without saving when there is no current relation; otherwise returns what
        // save reports.
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        if (relation != null) {

            relation.setTokenExpiration(newTokenExpirationMillis);
            isUpdate = relation.save();

        }

        Timber.d("is update? %s", isUpdate);

        return isUpdate;

    }
}
