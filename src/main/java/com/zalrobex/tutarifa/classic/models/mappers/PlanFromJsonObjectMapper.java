/*
 * Maps one plan JSON object onto a Plan, reusing the Plan found by Plan.doQuery().byId for "i" or
 * creating one with that id. It links the plan to an Adsl from "id_adsl" and a Carrier from "c",
 * each resolved the same way or left blank. The remaining fields keep their current values when
 * absent, except the deleted flag. Unlike the Festive and Offer mappers, it never returns null:
 * null input gives a blank Plan with no fields set.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Plan;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlanFromJsonObjectMapper implements Mapper<Plan, JSONObject> {
    @Override
    public Plan map(JSONObject jObject) {
        Timber.d( "PlanFromJsonObjectMapper");
        // Starting from a blank Plan means that both null input and a missing "i" return this Plan
        // with no id set.
        Plan plan = new Plan();
        if (jObject != null) {
            int recordId = 0;
            // Get Plan ID
            try {
                recordId = jObject.getInt("i");
                // A null lookup result is replaced by a new Plan carrying the JSON id.
                plan = (Plan) Plan.doQuery().byId(recordId);
                if(plan ==null){
                    plan = new Plan();
                    plan.setId(recordId);
                }
            } catch (JSONException e) {
                Timber.e( e, "NO Plan ID received create new One");
            }

            // Obtain Adsl relationship
            Adsl adsl = new Adsl();
            // The Adsl starts blank, so a missing or non-numeric "id_adsl" leaves a blank Adsl. A
            // null lookup result gives one with the JSON id, and only JSONException is caught
            // here.
            try {
                int adslId = jObject.getInt("id_adsl");
                adsl = Adsl.getById(adslId);
                if(adsl==null){
                    adsl = new Adsl();
                    adsl.setId(adslId);
                }
            } catch (JSONException e) {
                Timber.d("No found ADSL ID to parse");
            }
            //Set Plan adsl, always not null
            plan.setAdsl(adsl);

            // Obtain Carrier relationship
            Carrier carrier = new Carrier();
            // The carrier from "c" uses the same steps: it stays blank when the key is missing,
            // and a null lookup gives a Carrier with the JSON id.
            try {
                int carrierId = jObject.getInt("c");
                carrier = Carrier.getById(carrierId);
                if(carrier ==null){
                    carrier = new Carrier();
                    carrier.setId(carrierId);
                }
            } catch (JSONException e) {
                Timber.d("No found Carrier ID to parse");
            }
            //Set Carrier, always not null
            plan.setCarrier(carrier);

            // Load Other Fields
            plan.setName(jObject.optString("na", plan.getName()));
            plan.setType(jObject.optInt("type", plan.getType()));
            plan.setQuota(jObject.optDouble("q",plan.getQuota()));
            plan.setUrlLead(jObject.optString("url_lead",plan.getUrlLead()));
            // The minimum consumption and quotas are read as doubles, and the contract type,
            // permanence and expiry are read as ints, each falling back to the current value.
            plan.setMinimumConsumption(jObject.optDouble("mc",plan.getMinimumConsumption()));
            plan.setContractibleType(jObject.optInt("ct", plan.getContractibleType()));
            plan.setPermanence(jObject.optInt("p", plan.getPermanence()));
            plan.setExpired(jObject.optInt("e", plan.getExpired()));
            plan.setMoreInfo(jObject.optString("more_info", plan.getMoreInfo()));
            plan.setQuotaAdsl(jObject.optDouble("qa", plan.getQuotaAdsl()));
            // optInt without a fallback gives 0 when "del" is absent or not numeric, whatever the
            // plan held before.
            plan.setDeleted(jObject.optInt("del"));

        }
        Timber.d("Finish! create %s ",plan.toString());
        return plan;
    }
}
