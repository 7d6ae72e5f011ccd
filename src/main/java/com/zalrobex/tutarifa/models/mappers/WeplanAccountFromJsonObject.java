/*
 * Builds a new WeplanAccount from a JSON object without looking up any stored account. Every field
 * is optional: missing strings become empty, gender and signupType become -1 and status becomes 0,
 * so even an empty object yields an account with every field set.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.WeplanAccount;

import org.json.JSONObject;

public class WeplanAccountFromJsonObject implements Mapper<WeplanAccount, JSONObject> {

    @Override
    public WeplanAccount map(JSONObject jsonObject) {

        WeplanAccount weplanAccount = new WeplanAccount();

        weplanAccount.setBirthday(jsonObject.optString("birthday", ""));
        weplanAccount.setEmail(jsonObject.optString("email", ""));
        weplanAccount.setGender(jsonObject.optInt("gender", -1));
        weplanAccount.setName(jsonObject.optString("name", ""));
        weplanAccount.setNick(jsonObject.optString("nick", ""));
        weplanAccount.setPassword(jsonObject.optString("password", ""));
        weplanAccount.setSignupType(jsonObject.optInt("signupType", -1));
        weplanAccount.setStatus(jsonObject.optInt("status", 0));
        weplanAccount.setSurname(jsonObject.optString("surname", ""));

        return weplanAccount;
    }

}
