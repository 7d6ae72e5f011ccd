/*
 * Extracts the object at "d"."r" of a response and maps it into the public plan field with
 * PlanFromJsonObjectMapper. If either key is missing, the error is logged and plan stays null, so
 * receivers must check it.
 */
package com.zalrobex.tutarifa.receivers.bus;

import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.mappers.PlanFromJsonObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OnPlanReceiver {

    public Plan plan;

    public OnPlanReceiver(JSONObject data) {
        Timber.d("OnPlanReceiver");

        JSONObject jsonObjectPlan = null;

        try {
            jsonObjectPlan = data.getJSONObject("d").getJSONObject("r");
        } catch (JSONException e) {
            Timber.e(e, "Error parse response");
        }

        if(jsonObjectPlan != null) {
            this.plan = new PlanFromJsonObjectMapper().map(jsonObjectPlan);
        } else {
            Timber.w("no data to create Plan");
        }
    }
}
