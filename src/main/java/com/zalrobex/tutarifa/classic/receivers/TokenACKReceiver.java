/*
 * Parses a server reply delivered as a broadcast and reports the outcome through the
 * OnTokenACKReceiverActions callback given at construction. onReceive reads the reply string from
 * the "r" extra, reports an error code when Utils.hasErrors finds one, and otherwise routes by
 * intent action, where only "sendTokenACK" is handled. The parsed reply is kept in jsResponse,
 * which onReceive sets before manageTokenACKResponse reads it.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TokenACKReceiver extends BroadcastReceiver {
    /**
     * Holds the last parsed reply and is overwritten on every non-empty broadcast that does not
     * start with "Error".
     */
    private JSONObject jsResponse = null;
    private final OnTokenACKReceiverActions onTokenACKReceiverActions;

    public interface OnTokenACKReceiverActions {
        void onTokenACKReceiverOK();
        void onTokenACKReceiverError(int errorCode);
    }

    public TokenACKReceiver(OnTokenACKReceiverActions onTokenACKReceiverActions) {
        this.onTokenACKReceiverActions = onTokenACKReceiverActions;
    }

    /**
     * A non-zero "d" fires no callback; instead the stored token expiration is reset to 0 and
     * saved. A missing or non-numeric "d" is only logged.
     */
    private void manageTokenACKResponse() {
        Timber.i("manageTokenACKResponse");
        try {
            final int d = jsResponse.getInt("d");
            if (d == 0) { // 0: success
                onTokenACKReceiverActions.onTokenACKReceiverOK();
            } else {
                Timber.e("Error enviando ACK de recepcion de nuevo token.");
                RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
                if (relationWeplanDeviceIdentity != null) {
                    relationWeplanDeviceIdentity.setTokenExpiration(0L);
                    relationWeplanDeviceIdentity.save();
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse json");
        }
    }

    /**
     * Any other action is logged and ignored.
     */
    private void routeToProcess(String action) {
        Timber.i("routeToProcess %s", action);
        if (action.equals("sendTokenACK")) {
            manageTokenACKResponse();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("TokenACKReceiver: onReceive");
        String response = intent.getStringExtra("r");
        try {
            // Empty replies and replies starting with "Error" skip JSON parsing and report the
            // unknown error code -32000.
            if (!TextUtils.isEmpty(response) && !response.startsWith("Error")) {
                jsResponse = new JSONObject(response);
                if (Utils.hasErrors(jsResponse)) {
                    // The code arrives as a string, so "12" is parsed and reported as 12.
                    final int e = Integer.parseInt(jsResponse.getString("e"));
                    onTokenACKReceiverActions.onTokenACKReceiverError(e);
                } else {
                    routeToProcess(intent.getAction());
                }
            } else {
                onTokenACKReceiverActions.onTokenACKReceiverError(-32000);
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse");
        }
    }
}
