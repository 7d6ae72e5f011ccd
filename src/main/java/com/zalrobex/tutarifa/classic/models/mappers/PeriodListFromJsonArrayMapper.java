/*
 * Converts a JSON array of time periods into Period instances, reusing the result of
 * Period.getById for "i" or creating one with that id. It then copies the day flags, description,
 * and start and end times. Absent keys keep their current values, except "del", which defaults to
 * 0. Elements that are not objects are logged and skipped.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Period;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PeriodListFromJsonArrayMapper implements Mapper<ArrayList<Period>, JSONArray> {
    @Override
    public ArrayList<Period> map(JSONArray jsonArray) {
        Timber.d("PeriodListFromJsonArrayMapper");
        ArrayList<Period> data = new ArrayList<>();
        Period period = null;
        int periodID = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jPeriod = null;
            // Get Period JSON Object
            try {
                jPeriod = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jPeriod != null) {
                period = null;
                // The period and id are reset per element so that a missing "i" cannot reuse the
                // previous period.
                periodID = 0;
                try {
                    // A missing or non-numeric "i" skips the lookup, and the new Period gets id 0.
                    periodID = jPeriod.getInt("i");
                    period = Period.getById(periodID);
                } catch (JSONException e) {
                    Timber.e(e, "NO period ID received create new One");
                }
                if (period == null) {
                    period = new Period();
                    period.setId(periodID);
                }

                // Load Period Fields
                period.setDaily(jPeriod.optInt("da", period.getDaily()));
                period.setDescription(jPeriod.optString("de",period.getDescription()));
                // The day flags "da", "fe", "sa" and "su" are read as ints and fall back to the
                // current values.
                period.setFestives(jPeriod.optInt("fe", period.getFestives()));
                period.setSaturdays(jPeriod.optInt("sa",period.getSaturdays()));
                period.setSundays(jPeriod.optInt("su",period.getSundays()));
                // The times are copied as strings without parsing. {"i":2,"ts":"08:00"} changes
                // only the start time.
                period.setTimeEnd(jPeriod.optString("te",period.getTimeEnd()));
                period.setTimeStart(jPeriod.optString("ts",period.getTimeStart()));
                // An absent "del" gives 0 regardless of the stored flag.
                period.setDeleted(jPeriod.optInt("del", 0));

                //add item to arraylist
                data.add(period);
            }
        }

        Timber.d("Finish! create %s elements", data.size());
        return data;
    }
}
