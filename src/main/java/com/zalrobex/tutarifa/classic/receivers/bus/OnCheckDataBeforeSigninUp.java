/*
 * Reads the integer field d from a response and sets isDataValid only when it equals 0. A missing
 * or non-integer d is logged and counts as invalid.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.service.OnSCResponse;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OnCheckDataBeforeSigninUp implements OnSCResponse {

	public boolean isDataValid = false;
	
	public OnCheckDataBeforeSigninUp(JSONObject jsonObject) {
        Timber.d("OnCheckDataBeforeSigninUp");

        int r;
        try {
            r = jsonObject.getInt("d");
        } catch (JSONException e) {
            Timber.e(e, "Error at parse JSON");
            // Any value but 0 works here, since it only keeps isDataValid false.
            r = -32000;
        }
		if(r == 0) {
			isDataValid = true;
		}
	}
}
