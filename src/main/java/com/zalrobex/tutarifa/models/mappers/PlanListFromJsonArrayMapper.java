/*
 * Maps each element of a JSON array to a Plan through a fresh PlanFromJsonObjectMapper, logging
 * and skipping entries that are not JSON objects.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Plan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlanListFromJsonArrayMapper implements Mapper<ArrayList<Plan>, JSONArray> {

    @Override
    public ArrayList<Plan> map(JSONArray in) {
        Timber.d("PlanListFromJsonArrayMapper");
        ArrayList<Plan> planList = new ArrayList<>();

        Plan plan;
        JSONObject jsonObject = null;

        for (int i = 0; i < in.length(); i++) {
            jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }

            if (jsonObject != null){
                // With a non-null object the single mapper always returns a Plan, either the one
                // found for "i" or a newly created one, so no nulls are added.
                plan = new PlanFromJsonObjectMapper().map(jsonObject);
                planList.add(plan);
            }
        }
        Timber.d("Finish! create %s elements", planList.size());
        return planList;
    }
}
