/*
 * Maps a JSON array to a list of Festive entities by passing each object element to
 * FestiveFromJsonObjectMapper, keeping input order. Elements that are not objects are logged and
 * skipped.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Festive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FestiveListFromJsonArrayMapper implements Mapper<ArrayList<Festive>, JSONArray> {

    @Override
    public ArrayList<Festive> map(JSONArray in) {
        Timber.d("FestiveListFromJsonArrayMapper");
        ArrayList<Festive> festiveList = new ArrayList<>();
        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                // The single-object mapper returns null only for null input, and the element here
                // is non-null, so no null entry is added.
                Festive festive = new FestiveFromJsonObjectMapper().map(jsonObject);
                festiveList.add(festive);
            }
        }
        Timber.d("Finish! create %s elements", festiveList.size());
        return festiveList;
    }
}
