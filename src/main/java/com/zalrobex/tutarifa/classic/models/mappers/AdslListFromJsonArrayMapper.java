/*
 * Turns a JSON array of ADSL entries into Adsl objects. It reuses the stored Adsl with the same id
 * when one exists and fills the rest from the entry. Elements that are not objects are skipped and
 * nothing is saved. A missing key either keeps the current value or falls back to a fixed default,
 * depending on the field.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Adsl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Mapea un array JSON a una lista de Adsl.
 */
public class AdslListFromJsonArrayMapper implements Mapper<ArrayList<Adsl>, JSONArray> {

    @Override
    public ArrayList<Adsl> map(JSONArray adsls) {
        Timber.d("AdslListFromJsonArrayMapper");

        ArrayList<Adsl> weplanAdsls = new ArrayList<>();
        JSONObject jsonObject = null;
        Adsl adsl = null;
        int idServer = 0;

        for (int i = 0; i < adsls.length(); i++) {
            try {
                jsonObject = adsls.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
                jsonObject = null;
            }

            if (jsonObject == null) {
                continue;
            }

            // Reset for each entry so an id or object from the previous entry never carries over;
            // a missing i leaves the id at 0.
            adsl = null;
            idServer = 0;
            try {
                idServer = jsonObject.getInt("i");
                adsl = Adsl.getById(idServer);
            } catch (JSONException e) {
                Timber.e(e, "NO Adsl ID received create new One");
            }
            if (adsl == null) {
                adsl = new Adsl();
                adsl.setId(idServer);
            }

            // Si no llegan Fiber o Line en el JSON, se mantiene el valor actual.
            boolean fiber = adsl.isFiber();
            try {
                // Only 1 means true; any other integer sets false.
                fiber = jsonObject.getInt("f") == 1 ? true : false;
            } catch (Exception ex) {
                Timber.e(ex, "NO Fiber ID received create new One");
            }
            adsl.setFiber(fiber);

            boolean line = adsl.isLine();
            try {
                line = jsonObject.getInt("l") == 1 ? true : false;
            } catch (Exception ex) {
                Timber.e(ex, "NO Line ID received create new One");
            }
            adsl.setLine(line);

            // Speed and minutes keep their current values when absent. include_tv, num_channel_tv
            // and more_info instead fall back to the optInt and optString defaults, overwriting
            // what was stored.
            adsl.setSpeed(jsonObject.optDouble("s", adsl.getSpeed()));
            adsl.setMinutesFixedToFixed(jsonObject.optDouble("mff", adsl.getMinutesFixedToFixed()));
            adsl.setMinutesFixedToMobile(jsonObject.optDouble("mfm", adsl.getMinutesFixedToMobile()));
            adsl.setIncludeTv(jsonObject.optInt("include_tv"));
            adsl.setNumChannelTv(jsonObject.optInt("num_channel_tv"));
            adsl.setMoreInfo(jsonObject.optString("more_info"));
            // A missing del marks the entry as not deleted (0).
            adsl.setDeleted(jsonObject.optInt("del", 0));
            weplanAdsls.add(adsl);
        }

        Timber.d("Finish! create %s elements", weplanAdsls.size());
        return weplanAdsls;
    }
}
