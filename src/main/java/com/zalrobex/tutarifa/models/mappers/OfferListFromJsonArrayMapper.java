/*
 * Maps each element of a JSON array to an Offer through a fresh OfferFromJsonObjectMapper, logging
 * and skipping entries that are not JSON objects.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Offer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OfferListFromJsonArrayMapper implements Mapper<ArrayList<Offer>, JSONArray> {
    @Override
    public ArrayList<Offer> map(JSONArray in) {
        Timber.d("OfferListFromJsonArrayMapper");
        ArrayList<Offer> offerList = new ArrayList<>();
        Offer offer;
        JSONObject jsonObject = null;
        for (int i = 0; i < in.length(); i++) {
            jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }

            if (jsonObject != null) {
                // The input is non-null here, so the single-object mapper always returns an offer
                // and the list holds no nulls.
                offer = new OfferFromJsonObjectMapper().map(jsonObject);
                offerList.add(offer);

            }
        }
        Timber.d("Finish! create %s elements", offerList.size());
        return offerList;
    }
}
