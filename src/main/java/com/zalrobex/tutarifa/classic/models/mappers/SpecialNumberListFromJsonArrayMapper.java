/*
 * Maps a JSON array to SpecialNumber objects, reusing the stored record with id "i" or creating
 * one when none matches. Each object element then gets its country from "c" and its scalar fields
 * copied from the JSON, and an absent key keeps the value the object already has. Non-object
 * elements are skipped.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.SpecialNumber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SpecialNumberListFromJsonArrayMapper implements Mapper<ArrayList<SpecialNumber>, JSONArray> {
    @Override
    public ArrayList<SpecialNumber> map(JSONArray jsonArray) {
        Timber.d("SpecialNumberListFromJsonArrayMapper");
        JSONObject currentLine;
        ArrayList<SpecialNumber> result = new ArrayList<>();
        SpecialNumber specialNumber = null;

        int idSpecialNumber = 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            currentLine = null;
            try {
                currentLine = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }

            if (currentLine != null) {
                // These are declared outside the loop, so they are reset for each element to keep
                // the previous element's record and id out of this one.
                specialNumber = null;
                idSpecialNumber = 0;
                try {
                    idSpecialNumber = currentLine.getInt("i");
                    specialNumber = SpecialNumber.getById(idSpecialNumber);
                } catch (JSONException e) {
                    Timber.e(e, "NO SpecialNumber ID received create new One");
                }

                // A missing "i" gives a new record with id 0; an unknown id gives a new record
                // carrying that id.
                if (specialNumber == null) {
                    specialNumber = new SpecialNumber();
                    specialNumber.setId(idSpecialNumber);
                }

                Country country = null;
                try {
                    // The country is looked up only when "c" is present; otherwise the record's
                    // current country is kept.
                    country = (Country) Country.getDao().queryForId(currentLine.getInt("c"));
                } catch (JSONException e) {
                    country = specialNumber.getCountry();
                }

                // Covers both a record with no country and an id the lookup did not find, so the
                // record always ends up with a Country object.
                if (country == null) {
                    country = new Country();
                }

                specialNumber.setCountry(country);

                // For example, {"i":3,"pm":0.1} on stored record 3 changes only the price per
                // minute, and all other fields keep their stored values.
                specialNumber.setPrefix(currentLine.optInt("pf", specialNumber.getPrefix()));
                specialNumber.setNumber(currentLine.optString("n", specialNumber.getNumber()));
                specialNumber.setPriceSmsMo(currentLine.optDouble("psmo", specialNumber.getPriceSmsMo()));
                specialNumber.setPriceSmsMt(currentLine.optDouble("psmt", specialNumber.getPriceSmsMt()));
                specialNumber.setPriceMinute(currentLine.optDouble("pm", specialNumber.getPriceMinute()));
                specialNumber.setPriceCallSetup(currentLine.optDouble("pcs", specialNumber.getPriceCallSetup()));
                specialNumber.setCountsMinimumConsumption(currentLine.optInt("cmc", specialNumber.getCountsMinimumConsumption()));
                specialNumber.setCountsLimit(currentLine.optInt("cl", specialNumber.getCountsLimit()));
                specialNumber.setCountryCode(currentLine.optInt("country_code", specialNumber.getCountryCode()));
                specialNumber.setDeleted(currentLine.optInt("del", specialNumber.getDeleted()));

                result.add(specialNumber);
            }
        }
        Timber.d("Finish! create %s elements", result.size());
        return result;
    }
}
