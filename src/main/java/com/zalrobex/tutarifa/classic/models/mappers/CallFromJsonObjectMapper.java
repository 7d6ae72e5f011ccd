/*
 * Builds a new Call from a compact JSON object, either parsed from a string or given directly. It
 * returns null instead of throwing when the input is null, malformed or lacks a required key.
 * Related RelationLinePlan and Carrier rows are looked up by id when their keys are present.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

import org.json.JSONException;
import org.json.JSONObject;

public class CallFromJsonObjectMapper implements Mapper<Call, JSONObject> {

    private Call getCallFromJson(JSONObject jsonObject) throws JSONException {
        // Always a fresh object carrying the server id; no stored Call is reused here.
        Call call = new Call();

        // The keys id, db, dr, da, pr, cl, d and cc are all required; a missing one throws
        // JSONException, which the public map methods turn into null.
        call.setId(jsonObject.getInt("id"));
        call.setDurationBilling(jsonObject.getLong("db"));
        call.setDurationReal(jsonObject.getLong("dr"));
        call.setDatetime(jsonObject.getLong("da"));
        call.setPrice(jsonObject.getDouble("pr"));
        call.setCountsLimit(jsonObject.getInt("cl"));
        call.setPhone(jsonObject.getString("d"));
        call.setCountryCode(jsonObject.getString("cc"));

        if (jsonObject.has("relationLinePlan")) {
            // Only the nested id is read; the linked object comes from RelationLinePlan.getById.
            call.setRelationLinePlan(RelationLinePlan.getById(jsonObject
                    .getJSONObject("relationLinePlan")
                    .getInt("id"))
            );
        }

        if (jsonObject.has("ct")) {
            call.setCarrierTo(Carrier.getById(jsonObject.getInt("ct")));
        }
        return call;
    }

    @Nullable
    public Call map(String callString) {
        Call call = null;
        try {
            call = map(new JSONObject(callString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return call;
    }

    @Override
    @Nullable
    public Call map(JSONObject jsonCall) {
        if (jsonCall != null) {
            try {
                return getCallFromJson(jsonCall);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
