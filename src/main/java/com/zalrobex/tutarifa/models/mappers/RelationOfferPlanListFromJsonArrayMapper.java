/*
 * Maps each element of a JSON array, in array order, to a RelationOfferPlan via a fresh
 * RelationOfferPlanFromJsonObjectMapper. Entries that are not JSON objects are logged and skipped,
 * and an empty array yields an empty list.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.RelationOfferPlan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationOfferPlanListFromJsonArrayMapper implements Mapper<ArrayList<RelationOfferPlan>, JSONArray> {

    @Override
    public ArrayList<RelationOfferPlan> map(JSONArray in) {
        Timber.d("RelationOfferPlanListFromJsonArrayMapper");
        ArrayList<RelationOfferPlan> relationOfferPlans = new ArrayList<>();

        RelationOfferPlan relationOfferPlan;
        JSONObject jsonObject = null;

        for (int i = 0; i < in.length(); i++) {
            jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }

            if (jsonObject != null){
                // Never null for a non-null object, because the single mapper falls back to a new
                // relation when "i" is absent or unknown.
                relationOfferPlan = new RelationOfferPlanFromJsonObjectMapper().map(jsonObject);
                relationOfferPlans.add(relationOfferPlan);
            }
        }
        Timber.d("Finish! create %s elements", relationOfferPlans.size());
        return relationOfferPlans;
    }
}
