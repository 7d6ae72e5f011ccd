/*
 * Builds an Offer list by running a new OfferFromJsonObjectMapper on each object element of the
 * array. Elements that are not objects are logged and skipped. Since non-null input always yields
 * an Offer, the list holds no nulls.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Offer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OfferListFromJsonArrayMapper implements Mapper<ArrayList<Offer>, JSONArray> {

    @Override
    public ArrayList<Offer> map(JSONArray jOfferArray) {
        Timber.d( "OfferListFromJsonArrayMapper");
        ArrayList<Offer> data = new ArrayList<>();
        //Call one by one OfferFromJsonObjectMapper
        for (int i = 0; i < jOfferArray.length(); i++) {
            JSONObject jOffer = null;
            // Get Offer JSON Object
            try {
                jOffer = jOfferArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e( e, "NO obtain a JsonObject in position %s",i);

            }
            if (jOffer != null) {
                Offer offer = new OfferFromJsonObjectMapper().map(jOffer);
                //add item to arraylist
                data.add(offer);
            }
        }
        // The logged count is lower than the array length when elements were skipped.
        Timber.d("Finish! create %s elements",data.size());
        return data;
    }
}
