/*
 * Builds a Festive list from a JSON array by passing each object element to a new
 * FestiveFromJsonObjectMapper. Elements that are not objects are logged and skipped. Because each
 * element passed on is non-null, the single mapper always returns a Festive, so the list holds no
 * nulls.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Festive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FestiveListFromJsonArrayMapper implements Mapper<ArrayList<Festive>, JSONArray> {
    @Override
    public ArrayList<Festive> map(JSONArray jsonArray) {
        Timber.d("FestiveListFromJsonArrayMapper");
        ArrayList<Festive> data = new ArrayList<>();
        // An empty array skips the loop and returns an empty list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jFestive = null;
            // Get Festive JSON Object
            try {
                jFestive = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);

            }
            if (jFestive != null) {
                Festive festive = new FestiveFromJsonObjectMapper().map(jFestive);
                //add item to arraylist
                data.add(festive);
            }
        }
        Timber.d("Finish! create %s elements", data.size());
        return data;
    }
}
