/*
 * Parses a server reply from extra "r" and reports the result to a listener. When the intent's
 * action is "createLead" and the reply carries d.r, it passes that object's lead URL and call
 * phone; every other case calls the error callback. Error replies first go to ErrorUtils with
 * their numeric code. If the listener is null, the result is dropped.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;
import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LeadReceiver extends BroadcastReceiver {

    private OnLeadReceiverActions onLeadReceiverActions;

    public LeadReceiver(OnLeadReceiverActions onLeadReceiverActions) {
        this.onLeadReceiverActions = onLeadReceiverActions;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String response = intent.getStringExtra("r");
        Timber.d("LeadReceiver %s", response);

        // json stays null on an error reply, on a parse failure, or when "d" or "r" is missing,
        // and each of these leads to the error callback.
        JSONObject json = null;
        JSONObject data;
        boolean isResponseWithErrors = false;
        try {
            JSONObject responseJson = new JSONObject(response);
            isResponseWithErrors = isResponseWithErrors(responseJson, context);
            if (!isResponseWithErrors) {
                data = responseJson.getJSONObject("d");
                json = data.getJSONObject("r");
            }
        } catch (JSONException e) {
            Timber.e(e, "Error parse response, %s", response);
        }

        // getAction is read only once json is non-null, so an intent with no action still reaches
        // the error branch when parsing fails.
        if (json != null && intent.getAction().equals("createLead")) {
            // optString returns an empty string for a missing key, so the listener can receive ""
            // for either value.
            final String urlLead = json.optString("url_lead");
            final String cellPhone = json.optString("call2_phone");
            if (onLeadReceiverActions != null) {
                onLeadReceiverActions.onCreateLeadReceived(urlLead, cellPhone);
            }

        } else {
            if (onLeadReceiverActions != null) {
                onLeadReceiverActions.onLeadReceiveError();
            }
        }
    }

    private boolean isResponseWithErrors(JSONObject json, Context context) {
        boolean isResponseWithErrors = json != null && Utils.hasErrors(json);

        if (isResponseWithErrors) {
            // Stays 0 if "e" is missing or is not an int, and that 0 is still passed to
            // ErrorCode.from.
            int errorCode = 0;
            try {
                errorCode = json.getInt("e");
            } catch (JSONException e) {
                Timber.e(e, "problem parse isResponseWithErrors");
            }

            Timber.d("isResponseWithErrors contains %s", errorCode);
            ErrorUtils.manageError(context, ErrorUtils.ErrorCode.from(errorCode));
        }
        return isResponseWithErrors;

    }

    public interface OnLeadReceiverActions extends DialogWarning.OnDialogWarningActions {

        void onCreateLeadReceived(String urlLead, String cellPhone);

        void onLeadReceiveError();
    }
}
