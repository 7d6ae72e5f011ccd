/*
 * Converts a JSON array of period records into Period objects. Each record reuses the Period that
 * Period.getById returns for its "i" id, or gets a new one carrying that id (0 when "i" is
 * missing). Non-object entries are logged and skipped. The day flags, the description and the
 * "ts"/"te" time strings are overwritten only when their keys are present.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Period;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PeriodListFromJsonArrayMapper implements Mapper<ArrayList<Period>, JSONArray> {
    @Override
    public ArrayList<Period> map(JSONArray in) {
        Timber.d("PeriodListFromJsonArrayMapper");
        ArrayList<Period> periodList = new ArrayList<>();
        Period period = null;
        JSONObject jsonObject = null;
        int periodId = 0;

        for (int i = 0; i < in.length(); i++) {
            jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }


            if (jsonObject != null) {
                // Reset for each element so a record without "i" cannot pick up the previous
                // iteration's period.
                period = null;
                periodId = 0;

                //We search the Period by his ID ( the I is the first field of each json Object if is return by server )
                try {
                    periodId = jsonObject.getInt("i");
                    period = Period.getById(periodId);
                } catch (JSONException e) {
                    Timber.e(e, "NO period ID received create new One");
                }

                //If period is null not exit on our local DB  so we create a new One
                if (period == null) {
                    period = new Period();
                    period.setId(periodId);
                }



                period.setDaily(jsonObject.optInt("da", period.getDaily()));
                period.setDescription(jsonObject.optString("de", period.getDescription()));
                period.setFestives(jsonObject.optInt("fe", period.getFestives()));
                period.setSaturdays(jsonObject.optInt("sa", period.getSaturdays()));
                period.setSundays(jsonObject.optInt("su", period.getSundays()));
                period.setTimeEnd(jsonObject.optString("te", period.getTimeEnd()));
                period.setTimeStart(jsonObject.optString("ts", period.getTimeStart()));
                // Unlike the other fields, the fallback here is 0 rather than the current value,
                // so a stored period whose record omits "del" has its deleted flag cleared.
                period.setDeleted(jsonObject.optInt("del",0));

                periodList.add(period);
            }
        }
        Timber.d("Finish! create %s elements", periodList.size());
        return periodList;
    }
}
