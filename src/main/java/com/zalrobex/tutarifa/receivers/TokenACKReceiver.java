package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This class manages the web service response to the token ACK request.
 */
public class TokenACKReceiver extends BroadcastReceiver {
    /**
     * Parsed body of the latest response. It is set only when the body is non-empty and doesn't
     * start with "Error", and manageTokenACKResponse reads it afterwards.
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
     * The response body arrives in the "r" extra. An empty body, or one starting with "Error", is
     * not parsed; it reports the unknown error code -32000. A JSON parse failure only logs, so no
     * callback fires.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("TokenACKReceiver: onReceive");

        String responseString = intent.getStringExtra("r");

        try {
            // service down, and no possibly to manage the service responses
            if (TextUtils.isEmpty(responseString) || responseString.startsWith("Error")) {
                onTokenACKReceiverActions.onTokenACKReceiverError(-32000);
            } else {
                jsResponse = new JSONObject(responseString);
                // verify if service has errors
                if (Utils.hasErrors(jsResponse)) {

                    // web service reports an error code
                    int errorCode = Integer.parseInt(jsResponse.getString("e"));
                    onTokenACKReceiverActions.onTokenACKReceiverError(errorCode);
                } else {
                    String action = intent.getAction();
                    // web service return a correctly response, route to method to process to continue
                    routeToProcess(action);
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse");
        }
    }

    /**
     * Only "sendTokenACK" is routed; other actions are ignored.
     */
    private void routeToProcess(String action) {
        Timber.i("routeToProcess %s", action);
        switch (action) {
            case "sendTokenACK":
                manageTokenACKResponse();
                break;
        }
    }


    // This method is use to manage the response from server.
    private void manageTokenACKResponse() {
        Timber.i("manageTokenACKResponse");
        try {
            // A "d" of 0 reports success. Any other value resets the stored token expiration to 0,
            // and only when a current relation exists.
            if (jsResponse.getInt("d") == 0) {
                onTokenACKReceiverActions.onTokenACKReceiverOK();
            } else {
                Timber.e("Error enviando ACK de recepcion de nuevo token.");
                RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
                if (relation != null) {
                    relation.setTokenExpiration(0L);
                    relation.save();
                }
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse json");
        }
    }
}
