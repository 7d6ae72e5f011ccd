/*
 * Maps a JSON array to RelationOfferPlan objects by running RelationOfferPlanFromJsonObjectMapper
 * on each element that is a JSON object, keeping array order.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationOfferPlanListFromJsonArrayMapper implements Mapper<ArrayList<RelationOfferPlan>, JSONArray> {
    @Override
    public ArrayList<RelationOfferPlan> map(JSONArray jsonArray) {
        Timber.d("RelationOfferPlanListFromJsonArrayMapper");
        ArrayList<RelationOfferPlan> result = new ArrayList<>();
        JSONObject currentLine;

        for (int i = 0; i < jsonArray.length(); i++) {
            currentLine = null;
            try {
                currentLine = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                // A non-object element is logged and skipped, so it produces no entry.
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (currentLine != null) {
                // The single-object mapper never returns null for a non-null object, so each
                // object element adds exactly one entry.
                RelationOfferPlanFromJsonObjectMapper relationOfferPlanFromJsonObjectMapper = new RelationOfferPlanFromJsonObjectMapper();
                RelationOfferPlan relationOfferPlan = relationOfferPlanFromJsonObjectMapper.map(currentLine);

                result.add(relationOfferPlan);
            }
        }
        Timber.d("Finish! create %s elements", result.size());
        return result;
    }
}
