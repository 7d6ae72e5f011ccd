/*
 * Handles the reply to a queued data send by parsing the JSON in the "r" extra. On an error reply
 * with a numeric "e" code, it sends that code's ErrorCode name to Google Analytics as an event. On
 * a success reply for "sendUserData" with d.ok true, it deletes the SendingPackage whose id is
 * d.pi. Parse failures are only printed, and the package is kept.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.models.SendingPackage;
import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SendReceiver extends BroadcastReceiver {
    //region Overrides
    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("r");

        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsResult = new JSONObject(result);
                if(Utils.hasErrors(jsResult)){
                    // isDigitsOnly protects parseInt; a code with letters or a minus sign, such as
                    // "-5", is not tracked.
                    if(TextUtils.isDigitsOnly(jsResult.getString("e"))){
                        AnalyticUtils.trackEventInGoogleAnalytics("Error", "Error", ErrorUtils.ErrorCode.from(Integer.parseInt(jsResult.getString("e"))).name());
                    }
                } else {
                    // When processing is not confirmed, the package is left in place.
                    if (packageProcessedOK(jsResult, intent.getAction())) {
                        SendingPackage.delete(jsResult.getJSONObject("d").getInt("pi"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region private methods
    private boolean packageProcessedOK(JSONObject jsResult, String action) throws JSONException {
        boolean result = false;

        // Any other action returns false, so its package is never deleted here.
        if (action.equalsIgnoreCase("sendUserData")) {
            // True when "d" is missing or d.ok is false; a missing "ok" key throws, and onReceive
            // catches it.
            boolean errorReceived = !jsResult.has("d") || !jsResult.getJSONObject("d").getBoolean("ok");
            if (jsResult.has("d") && !errorReceived) {
                result = true;
            } else {
                Timber.e("SendReceiver: Error in packageProcessedOK function");
            }
        }
        return result;
    }
    //endregion
}
