/*
 * Converts a JSON array into a list of SpecialNumber objects, merging each element into the stored
 * record with the same "i" id when one exists. Elements that are not JSON objects are logged and
 * skipped, so the list may be shorter than the array. Each field is read with an optXxx call whose
 * default is the record's current value, so keys absent from the JSON leave existing values
 * untouched instead of resetting them.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.SpecialNumber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SpecialNumberListFromJsonArrayMapper implements Mapper<ArrayList<SpecialNumber>, JSONArray> {

    @Override
    public ArrayList<SpecialNumber> map(JSONArray in) {
        Timber.d("SpecialNumberListFromJsonArrayMapper");
        ArrayList<SpecialNumber> specialNumberList = new ArrayList<>();
        SpecialNumber specialNumber = null;
        int specialNumberId = 0;

        for (int i = 0; i < in.length(); i++) {
            // Each element starts from scratch so a missing ID never reuses the previous element
            specialNumber = null;
            specialNumberId = 0;
            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e,"NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {

                try {
                    // A missing or non-integer "i" throws before the lookup, leaving
                    // specialNumberId at 0, so the new record created below gets id 0.
                    specialNumberId = jsonObject.getInt("i");
                    specialNumber = SpecialNumber.getById(specialNumberId);
                } catch (JSONException e) {
                    Timber.e(e,"NO SpecialNumber ID received create new One");
                }

                // Reached when no id was sent or the id is not stored yet; in both cases a fresh
                // object keeps whatever id was read.
                if (specialNumber == null) {
                    specialNumber = new SpecialNumber();
                    specialNumber.setId(specialNumberId);
                }

                Country country = null;
                try {
                    // The country is loaded through its DAO by the "c" id; without "c" the
                    // record's existing country is kept, and if neither yields one a new empty
                    // Country is used, so setCountry never receives null.
                    country = (Country) Country.getDao().queryForId(jsonObject.getInt("c"));
                } catch (JSONException e) {
                    country = specialNumber.getCountry();
                }
                if (country == null) {
                    country = new Country();
                }
                specialNumber.setCountry(country);

                specialNumber.setPrefix(jsonObject.optInt("pf", specialNumber.getPrefix()));
                specialNumber.setNumber(jsonObject.optString("n", specialNumber.getNumber()));
                specialNumber.setPriceSmsMo(jsonObject.optDouble("psmo", specialNumber.getPriceSmsMo()));
                specialNumber.setPriceSmsMt(jsonObject.optDouble("psmt", specialNumber.getPriceSmsMt()));
                specialNumber.setPriceMinute(jsonObject.optDouble("pm", specialNumber.getPriceMinute()));
                specialNumber.setPriceCallSetup(jsonObject.optDouble("pcs", specialNumber.getPriceCallSetup()));
                specialNumber.setCountsMinimumConsumption(jsonObject.optInt("cmc", specialNumber.getCountsMinimumConsumption()));
                specialNumber.setCountsLimit(jsonObject.optInt("cl", specialNumber.getCountsLimit()));
                specialNumber.setCountryCode(jsonObject.optInt("country_code", specialNumber.getCountryCode()));
                specialNumber.setDeleted(jsonObject.optInt("del", specialNumber.getDeleted()));
                specialNumberList.add(specialNumber);
            }
        }
        Timber.d("Finish! create %s elements", specialNumberList.size());
        return specialNumberList;
    }
}
