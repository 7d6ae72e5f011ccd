/*
 * Maps one offer JSON object onto an Offer, reusing the result of Offer.getById for "i" or
 * creating one with that id. It then sets the country, percentage, quantity, text, type and
 * deleted flag. Null input gives null. Otherwise every field absent from the JSON, including
 * "del", keeps its current value.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Offer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OfferFromJsonObjectMapper implements Mapper<Offer, JSONObject> {


    @Override
    public Offer map(JSONObject jOffer) {

        Timber.d( "OfferFromJsonObjectMapper");
        Offer offer = null;
        if (jOffer != null) {
            int offerID = 0;
            // Get Offer ID
            try {
                // A missing "i" skips the lookup, so the new Offer gets id 0.
                offerID = jOffer.getInt("i");
                offer = Offer.getById(offerID);
            } catch (JSONException e) {

                Timber.e( e, "NO Offer ID received create new One");
            }
            if (offer == null) {
                offer = new Offer();
                offer.setId(offerID);
            }
            // Get Country, keeping the current one when no id is received
            Country country;
            try {
                country = Country.getById(jOffer.getInt("ic"));
            } catch (JSONException e) {
                // If the current country is also null, the null check below replaces it with a
                // blank Country. After mapping, the offer's country is therefore never null.
                country = offer.getCountry();
            }
            // Set Country
            offer.setCountry(country == null ? new Country() : country);

            // Set all other fields
            offer.setOfferPercentage(jOffer.optDouble("p", offer.getOfferPercentage()));
            offer.setOfferQuantity(jOffer.optDouble("q", offer.getOfferQuantity()));
            offer.setOfferText(jOffer.optString("t", offer.getOfferText()));
            offer.setOfferType(jOffer.optInt("ty", offer.getOfferType()));
            // An absent "del" keeps the stored flag here, unlike the Festive mapper, which resets
            // it to 0.
            offer.setDeleted(jOffer.optInt("del", offer.getDeleted()));
        }
        // String.valueOf lets the log handle a null offer from null input.
        Timber.d("Finish! create %s ", String.valueOf(offer));
        return offer;
    }
}
