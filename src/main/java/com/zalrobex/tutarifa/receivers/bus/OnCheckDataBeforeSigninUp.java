/*
 * Reads a result code from the response's "d" key and sets isDataValid only when that code equals
 * 0.
 */
package com.zalrobex.tutarifa.receivers.bus;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OnCheckDataBeforeSigninUp {

    public boolean isDataValid = false;

    public OnCheckDataBeforeSigninUp(JSONObject data) {
        Timber.d("OnCheckDataBeforeSigninUp");


        // Starts non-zero so that a missing or non-integer "d" reaches the default branch and
        // leaves isDataValid false.
        int resultCode = -32000;

        try {
            resultCode = data.getInt("d");
        } catch (JSONException e) {
            Timber.e(e, "Error at parse JSON");
        }

        switch (resultCode) {
            case 0:
                isDataValid = true;
                break;

            default:
                break;

        }

    }

}
