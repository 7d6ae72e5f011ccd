/*
 * Maps a single festive-day JSON object onto a Festive, reusing the one Festive.getById returns
 * for "i" or creating one with that id. It then sets the country from "ic" and the date from "da".
 * Null input gives null, and any non-null input gives a Festive.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Festive;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FestiveFromJsonObjectMapper implements Mapper<Festive, JSONObject> {

    @Override
    public Festive map(JSONObject jFestive) {
        Timber.d("FestiveFromJsonObjectMapper");
        Festive festive = null;
        if (jFestive != null) {
            int festiveID = 0;
            // Get Festive ID
            try {
                festiveID = jFestive.getInt("i");
                festive = Festive.getById(festiveID);
            } catch (JSONException e) {
                Timber.e(e, "NO Carrier ID received create new One");
            }
            if (festive == null) {
                festive = new Festive();
                festive.setId(festiveID);
            }
            // Obtain & Set Country
            Country country = festive.getCountry();
            // The current country stays when "ic" is missing or the lookup throws, since the catch
            // takes any Exception. Otherwise the result of Country.getById is set as it is, with
            // no null check here.
            try {
                country = Country.getById(jFestive.getInt("ic"));
            } catch (Exception e) {
                Timber.d("No country found");
            }
            festive.setCountry(country);

            // Load Festive Fields
            festive.setDate(jFestive.optString("da", festive.getDate()));
            // An absent "del" gives 0 rather than the stored flag.
            festive.setDeleted(jFestive.optInt("del",0));
        }
        Timber.d("Finish! create %s ",festive);
        return festive;
    }
}
