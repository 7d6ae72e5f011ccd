/*
 * Writes a WeplanAccount into a JSON object, password included, under the same keys
 * WeplanAccountFromJsonObject reads. putOpt skips null values, so a null field is left out and
 * reads back as that mapper's default.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WeplanAccountToJsonObject implements Mapper<JSONObject, WeplanAccount> {

    @Override
    public JSONObject map(WeplanAccount weplanAccount) {
        JSONObject jsonObjectOutput = new JSONObject();
        try {
            // The key is "birthday" although the getter is getBirthDate; both mappers use this
            // key.
            jsonObjectOutput.putOpt("birthday", weplanAccount.getBirthDate());
            jsonObjectOutput.putOpt("email", weplanAccount.getEmail());
            jsonObjectOutput.putOpt("gender", weplanAccount.getGender());
            jsonObjectOutput.putOpt("name", weplanAccount.getName());
            jsonObjectOutput.putOpt("nick", weplanAccount.getNickname());
            jsonObjectOutput.putOpt("password", weplanAccount.getPassword());
            jsonObjectOutput.putOpt("signupType", weplanAccount.getSignupType());
            jsonObjectOutput.putOpt("status", weplanAccount.getStatus());
            jsonObjectOutput.putOpt("surname", weplanAccount.getSurname());
        } catch (JSONException e) {
            Timber.e(e,"Problem to map WeplanAccount to JSONObject");
        }

        return jsonObjectOutput;
    }
}
