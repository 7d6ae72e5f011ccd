/*
 * Handles a single reply to a query about whether data may be sent. It reads the reply from extra
 * "r", logs any error object found under "e", and then unregisters itself; it only logs and keeps
 * no result.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CanISendReceiver extends BroadcastReceiver {

    private final boolean sendAll;
    private Context context;

    public CanISendReceiver(boolean sendAll) {
        this.sendAll = sendAll;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String response;
        response = intent.getStringExtra("r");
        // A null or empty reply, or one starting with "Error", is logged and not parsed.
        if (!TextUtils.isEmpty(response) && !response.startsWith("Error")) {
            try {
                JSONObject jsonobject = new JSONObject(response);

                if (errorReceived(jsonobject)) {
                    // The value under "e" is parsed as a JSON object in its own right; a plain
                    // string or number there throws JSONException, which the catch below logs.
                    assignErrorCode(new JSONObject(jsonobject.getString("e")));
                }
            } catch (JSONException e) {
                Timber.e(e, "Response error from SC");
            }
        } else {
            Timber.d("Error where asking to SC if we can send data: %s", response);
        }
        // Runs after every outcome, including parse errors, so each registration handles exactly
        // one reply.
        context.unregisterReceiver(this);
    }

    private boolean errorReceived(JSONObject json) {
        return json.has("e");
    }

    private void assignErrorCode(JSONObject json) throws NumberFormatException, JSONException {
        Timber.d("Error al preguntar al SC si podemos enviar datos: %s", json.toString());
    }
}
