/*
 * Turns a JSON array of country records into Country entities. It matches stored countries by "i"
 * and creates new ones otherwise. For every object element it sets country code, name, ISO code,
 * default taxes and currency, and an absent key keeps the current value. The deleted flag is
 * cleared unless "del" is given.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Country;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CountryListFromJsonArrayMapper implements Mapper<ArrayList<Country>, JSONArray> {

    @Override
    public ArrayList<Country> map(JSONArray in) {
        Timber.d("CountryListFromJsonArrayMapper");
        ArrayList<Country> countryList = new ArrayList<>();
        Country country = null;
        int countryId = 0;

        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            // Reset before the element is read, so every element, valid or not, starts with no
            // country and id 0.
            country = null;
            countryId = 0;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    countryId = jsonObject.getInt("i");
                    country = Country.getById(countryId);
                } catch (JSONException e) {
                    Timber.e(e, "NO country Id ID received create new One");
                }
                // A missing "i" gives a new Country with id 0; an id that is not found gives a new
                // Country with that id.
                if (country == null) {
                    country = new Country();
                    country.setId(countryId);
                }

                country.setCountryCode(jsonObject.optInt("cc", country.getCountryCode()));
                country.setName(jsonObject.optString("na", country.getName()));
                country.setIso(jsonObject.optString("ci", country.getIso()));
                // optDouble takes and returns a double, so the stored float is widened for the
                // fallback and the result narrowed back; for example, 21 becomes 21.0f.
                country.setDefaultTaxes((float)jsonObject.optDouble("defaultTaxes", country.getDefaultTaxes()));
                country.setCurrency(jsonObject.optString("countryCurrency", country.getCurrency()));
                // "del" defaults to 0, so a record without it is marked not deleted.
                country.setDeleted(jsonObject.optInt("del", 0));

                countryList.add(country);
            }
        }
        Timber.d("Finish! create %s elements", countryList.size());
        return countryList;
    }
}
