/*
 * Builds one Offer from a JSON object, reusing the instance Offer.getById returns for "i" or
 * creating a new one. It then resolves the offer's country and copies the optional fields, with
 * the current values as fallbacks. A null input returns null.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Offer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OfferFromJsonObjectMapper implements Mapper<Offer, JSONObject> {
    @Override
    public Offer map(JSONObject in) {
        Timber.d("OfferFromJsonObjectMapper");
        Offer offer = null;
        int offerId = 0;


        if (in != null) {
            try {
                offerId = in.getInt("i");
                offer = Offer.getById(offerId);
            } catch (JSONException e) {
                Timber.e(e, "NO Offer ID received create new One");
            }

            if (offer == null) {
                offer = new Offer();
                offer.setId(offerId);
            }

            // A present "ic" is looked up and a missing one keeps the offer's country; either path
            // may yield null, which is replaced by a new Country with no id set, so the offer
            // always gets a country.
            Country country;
            try {
                country = Country.getById(in.getInt("ic"));
            } catch (JSONException e) {
                country = offer.getCountry();
            }

            if (country == null) {
                country = new Country();
            }

            offer.setCountry(country);
            offer.setOfferPercentage(in.optDouble("p",offer.getOfferPercentage()));
            offer.setOfferQuantity(in.optDouble("q",offer.getOfferQuantity()));
            offer.setOfferText(in.optString("t",offer.getOfferText()));
            offer.setOfferType(in.optInt("ty",offer.getOfferType()));
            offer.setDeleted(in.optInt("del",offer.getDeleted()));
        }
        Timber.d("Finish! create %s ", String.valueOf(offer));
        return offer;
    }
}
