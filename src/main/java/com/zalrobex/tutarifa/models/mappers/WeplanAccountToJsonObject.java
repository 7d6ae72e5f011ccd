/*
 * Serializes a WeplanAccount into a JSON object under the same nine keys
 * WeplanAccountFromJsonObject reads, mirroring it field by field. putOpt leaves out any key whose
 * value is null, so a null name or email simply does not appear. A JSONException stops the
 * remaining puts; the error is logged and the partly filled object is returned.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.WeplanAccount;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WeplanAccountToJsonObject implements Mapper<JSONObject, WeplanAccount> {


    @Override
    public JSONObject map(WeplanAccount weplanAccount) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("birthday", weplanAccount.getBirthday());
            jsonObject.putOpt("email", weplanAccount.getEmail());
            jsonObject.putOpt("gender", weplanAccount.getGender());
            jsonObject.putOpt("name", weplanAccount.getName());
            jsonObject.putOpt("nick", weplanAccount.getNick());
            jsonObject.putOpt("password", weplanAccount.getPassword());
            jsonObject.putOpt("signupType", weplanAccount.getSignupType());
            jsonObject.putOpt("status", weplanAccount.getStatus());
            jsonObject.putOpt("surname", weplanAccount.getSurname());

        } catch (JSONException e) {
            Timber.e(e, "Problem to map WeplanAccount to JSONObject");
        }

        return jsonObject;
    }

}
