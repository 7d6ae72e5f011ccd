/*
 * Builds a Plan list by running a new PlanFromJsonObjectMapper on each object element. Elements
 * that are not objects are logged and skipped. Because that mapper never returns null, every
 * remaining element adds one Plan.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlanListFromJsonArrayMapper implements Mapper<ArrayList<Plan>, JSONArray> {
    @Override
    public ArrayList<Plan> map(JSONArray jPlanArray) {
        Timber.d( "PlanListFromJsonArrayMapper");
        ArrayList<Plan> data = new ArrayList<>();
        //Call one by one PlanFromJsonObjectMapper
        for (int i = 0; i < jPlanArray.length(); i++) {
            JSONObject jPlan = null;
            // Get Plan JSON Object
            try {
                jPlan = jPlanArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e( e, "NO obtain a JsonObject in position %s",i);
            }
            if (jPlan != null) {
                // An element lacking "i" still adds a Plan, one with no id set.
                Plan plan = new PlanFromJsonObjectMapper().map(jPlan);
                //add item to arraylist
                data.add(plan);
            }
        }
        Timber.d("Finish! create %s elements",data.size());
        return data;
    }
}
