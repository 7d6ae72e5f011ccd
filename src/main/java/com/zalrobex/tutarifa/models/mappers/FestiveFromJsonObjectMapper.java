/*
 * Maps one JSON festive record to a Festive entity. It reuses the stored festive whose id matches
 * "i" or creates a new one, then sets its country, date and deleted flag. A null input yields
 * null.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Festive;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FestiveFromJsonObjectMapper implements Mapper<Festive, JSONObject> {

    @Override
    public Festive map(JSONObject in) {
        Timber.d("FestiveFromJsonObjectMapper");
        Festive festive = null;
        int festiveId = 0;
        if (in != null) {
            try {//If a id is received, we should update the information, elsewhere, we create a new ID
                festiveId = in.getInt("i");
                festive = Festive.getById(festiveId);
            } catch (JSONException e) {
                Timber.e(e, "NO Carrier ID received create new One");
            }
            // A missing "i" gives a new Festive with id 0; an id that is not found gives a new one
            // with that id.
            if (festive == null) {
                festive = new Festive();
                festive.setId(festiveId);
            }

            // The current country is kept when "ic" is missing, invalid or matches nothing; only a
            // country that is found replaces it.
            Country country = festive.getCountry();
            try {
                Country found = Country.getById(in.getInt("ic"));
                if (found != null) {
                    country = found;
                }
            } catch (Exception e) {
                Timber.d("No country found");
            }
            festive.setCountry(country);

            festive.setDate(in.optString("da", festive.getDate()));
            // "del" falls back to 0, not to the stored value.
            festive.setDeleted(in.optInt("del", 0));
        }
        Timber.d("Finish! create %s ", festive);
        return festive;
    }
}
