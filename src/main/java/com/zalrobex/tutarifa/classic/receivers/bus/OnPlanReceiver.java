/*
 * Maps the object at d.r of a response into a Plan with PlanFromJsonObjectMapper. If either level
 * is missing, it logs and leaves plan null.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.mappers.PlanFromJsonObjectMapper;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OnPlanReceiver implements OnSCResponse {

	public Plan plan;
	
	public OnPlanReceiver(JSONObject jsonObject) {
        Timber.d("OnPlanReceiver");

        JSONObject jPlan = null;
        try {
            jPlan = jsonObject.getJSONObject("d").getJSONObject("r");
        } catch (JSONException e) {
            Timber.e(e, "Error parse response");
        }

        // Subscribers must null-check plan, because parse failures are only logged and never
        // thrown.
        if(jPlan != null) {
            this.plan = new PlanFromJsonObjectMapper().map(jPlan);
        } else {
            Timber.w("no data to create Plan");
        }
	}
}
