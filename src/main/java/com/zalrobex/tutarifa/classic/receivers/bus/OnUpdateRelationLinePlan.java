package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.service.OnSCResponse;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Answer of the web service to updateRelationLinePlan: ok is true when the server stored the
 * relation line-plan that was sent.
 */
public class OnUpdateRelationLinePlan implements OnSCResponse {

    public boolean wasDataReceived = false;
    public boolean ok = false;

    public OnUpdateRelationLinePlan(JSONObject jsonObject) {
        Timber.d("OnUpdateRelationLinePlan");
        try {
            ok = jsonObject.getJSONObject("d").optBoolean("ok", false);
        } catch (JSONException e) {
            Timber.e(e, "Error parse response");
        } finally {
            wasDataReceived = true;
        }
    }
}
