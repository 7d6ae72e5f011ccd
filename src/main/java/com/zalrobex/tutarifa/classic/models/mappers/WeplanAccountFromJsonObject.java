/*
 * Reads a WeplanAccount from a JSON object, giving every field a default when its key is missing.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;

import org.json.JSONObject;

public class WeplanAccountFromJsonObject implements Mapper<WeplanAccount, JSONObject> {

    @Override
    public WeplanAccount map(JSONObject jsonObjectInput) {
        // jsonObjectInput must be non-null. The opt methods do not throw for missing keys: they
        // fall back to the defaults given here. Missing strings become empty, gender and signup
        // type become -1, and status becomes 0.
        WeplanAccount object_plan = new WeplanAccount();
        object_plan.setBirthday(jsonObjectInput.optString("birthday", ""));
        object_plan.setEmail(jsonObjectInput.optString("email", ""));
        object_plan.setGender(jsonObjectInput.optInt("gender", -1));
        object_plan.setName(jsonObjectInput.optString("name", ""));
        object_plan.setNick(jsonObjectInput.optString("nick", ""));
        object_plan.setPassword(jsonObjectInput.optString("password", ""));
        object_plan.setSignupType(jsonObjectInput.optInt("signupType", -1));
        object_plan.setStatus(jsonObjectInput.optInt("status", 0));
        object_plan.setSurname(jsonObjectInput.optString("surname", ""));
        return object_plan;
    }
}
