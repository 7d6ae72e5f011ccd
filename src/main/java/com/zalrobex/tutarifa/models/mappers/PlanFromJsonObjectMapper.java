package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Adsl;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Plan;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Always returns a non-null Plan. Input that is null, or has no "i", gives a blank Plan with no id
 * set.
 */
public class PlanFromJsonObjectMapper implements Mapper<Plan, JSONObject> {

    @Override
    public Plan map(JSONObject in) {
        Timber.d("PlanFromJsonObjectMapper");
        // Starting from a blank Plan makes null input return an unsaved Plan rather than null.
        Plan plan = new Plan();

        if (in != null) {
            try {
                //We search the Plan by his ID ( the I is the first field of each json Object if is return by server )
                int planId = in.getInt("i");
                // Reached only when "i" is present. A missing "i" throws first and keeps the blank
                // plan from above.
                plan = Plan.getById(planId);

                if (plan == null) {
                    //If Plan is null not exit on our local DB  we created a new One.
                    plan = new Plan();
                    plan.setId(planId);
                }
            } catch (JSONException e) {
                Timber.e(e, "NO Plan ID received create new One");
            }


            // When "id_adsl" is missing, the plan gets a blank Adsl with no id, replacing any
            // stored one.
            Adsl adsl = new Adsl();


            // we search the ID adsl to associate this relations to set the new Plan
            try {
                int adslId = in.getInt("id_adsl");
                adsl = Adsl.getById(adslId);
                if (adsl == null) {
                    adsl = new Adsl();
                    adsl.setId(adslId);
                }
            } catch (JSONException e) {
                Timber.d("No found ADSL ID to parse");
            }

            plan.setAdsl(adsl);


            // Same rule for "c": when it is missing, the plan gets a blank Carrier, not its
            // current one.
            Carrier carrier = new Carrier();


            // we search the ID Carrier to associate this relations to set the new Plan

            try {
                int carrierId = in.getInt("c");
                carrier = Carrier.getById(carrierId);
                if (carrier == null) {
                    carrier = new Carrier();
                    carrier.setId(carrierId);
                }
            } catch (JSONException e) {
                Timber.d("No found Carrier ID to parse");
            }

            plan.setCarrier(carrier);

            plan.setName(in.optString("na", plan.getName()));
            // Keys are specific to this object. "type" is the plan type, while "ct" and "p" mean
            // other things in the Limit mapper.
            plan.setType(in.optInt("type", plan.getType()));
            plan.setQuota(in.optDouble("q", plan.getQuota()));
            plan.setUrlLead(in.optString("url_lead", plan.getUrlLead()));
            plan.setMinimumConsumption(in.optDouble("mc", plan.getMinimumConsumption()));
            plan.setContractibleType(in.optInt("ct", plan.getContractibleType()));
            plan.setPermanence(in.optInt("p", plan.getPermanence()));
            plan.setExpired(in.optInt("e", plan.getExpired()));
            plan.setMoreInfo(in.optString("more_info", plan.getMoreInfo()));
            plan.setQuotaAdsl(in.optDouble("qa", plan.getQuotaAdsl()));
            plan.setDeleted(in.optInt("del",plan.getDeleted()));
        }
        Timber.d("Finish! create %s ", plan.toString());
        return plan;
    }
}
