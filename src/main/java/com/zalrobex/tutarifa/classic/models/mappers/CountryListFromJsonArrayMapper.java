/*
 * Maps a JSON array of country entries to Country objects, reusing stored countries by id,
 * creating new ones otherwise, and skipping elements that are not objects. Fields absent from an
 * entry keep their current values, except the deleted flag; nothing is saved here.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Country;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Mapea un array JSON a una lista de Countries.
 */
public class CountryListFromJsonArrayMapper implements Mapper<ArrayList<Country>, JSONArray> {

    @Override
    public ArrayList<Country> map(JSONArray countries) {
        Timber.d("CountryListFromJsonArrayMapper");

        ArrayList<Country> weplanCountries = new ArrayList<>();
        JSONObject jsonObject = null;
        Country country = null;
        int idServer = 0;

        for (int i = 0; i < countries.length(); i++) {
            try {
                jsonObject = countries.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
                jsonObject = null;
            }

            if (jsonObject == null) {
                continue;
            }

            country = null;
            // Reset per entry so a failed id lookup starts from a new Country rather than the
            // previous one; a missing i gives id 0.
            idServer = 0;
            try {
                idServer = jsonObject.getInt("i");
                country = Country.getById(idServer);
            } catch (JSONException e) {
                Timber.e(e, "NO country Id ID received create new One");
            }
            if (country == null) {
                country = new Country();
                country.setId(idServer);
            }

            country.setCountryCode(jsonObject.optInt("cc", country.getCountryCode()));
            country.setName(jsonObject.optString("na", country.getName()));
            country.setIso(jsonObject.optString("ci", country.getIso()));
            // optDouble yields a double, which is narrowed to float for the setter; a missing key
            // keeps the current taxes.
            country.setDefaultTaxes((float) jsonObject.optDouble("defaultTaxes", country.getDefaultTaxes()));
            country.setCurrency(jsonObject.optString("countryCurrency", country.getCurrency()));
            // A missing del resets the flag to 0, marking the country as not deleted.
            country.setDeleted(jsonObject.optInt("del", 0));
            weplanCountries.add(country);
        }

        Timber.d("Finish! create %s elements", weplanCountries.size());
        return weplanCountries;
    }
}
