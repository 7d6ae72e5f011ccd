/*
 * Maps a JSON array to RelationLinePlan objects, one per element that is a JSON object, in array
 * order. Each element is first deserialized with Gson, limited to fields marked @Expose. If that
 * throws, the same element is passed to RelationLinePlanFromJsonObjectMapper instead.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationLinePlanListFromJsonArrayMapper implements Mapper<ArrayList<RelationLinePlan>, JSONArray> {

    @Override
    public ArrayList<RelationLinePlan> map(JSONArray jsonArray) {
        Timber.d("RelationLinePlanListFromJsonArrayMapper");
        ArrayList<RelationLinePlan> result = new ArrayList<>();
        JSONObject currentLine;

        // Built once per call and reused for every element.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        for (int i = 0; i < jsonArray.length(); i++) {
            currentLine = null;
            try {
                currentLine = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                // A non-object element is logged and skipped, so the result can be shorter than
                // the input array.
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (currentLine != null) {
                RelationLinePlan relationLinePlan = null;
                try {
                    relationLinePlan = gson.fromJson(currentLine.toString(), RelationLinePlan.class);
                } catch (Exception e) {
                    // Any exception from Gson triggers this fallback, which resolves the ids
                    // against stored records instead.
                    Timber.w("Error to use new parsing method, use the old one, %s", e.getMessage());
                    RelationLinePlanFromJsonObjectMapper relationLinePlanFromJsonObjectMapper = new RelationLinePlanFromJsonObjectMapper();
                    relationLinePlan = relationLinePlanFromJsonObjectMapper.map(currentLine);
                }
                result.add(relationLinePlan);
            }
        }
        Timber.d("Finish! create %s elements", result.size());
        return result;
    }
}
