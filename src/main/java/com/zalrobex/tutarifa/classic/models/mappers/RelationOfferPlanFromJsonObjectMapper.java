/*
 * Builds a RelationOfferPlan from a JSON object, reusing the stored record with id "i" when there
 * is one. It then turns "id_offer" into an offer and "id_device_sell" into a device sale, each a
 * stored object or a placeholder. It copies the remaining scalar keys, and each one falls back to
 * the value the object already holds. A null input yields a fresh, unfilled RelationOfferPlan
 * rather than null.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.DeviceSell;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationOfferPlanFromJsonObjectMapper implements Mapper<RelationOfferPlan, JSONObject> {
    @Override
    public RelationOfferPlan map(JSONObject jsonObject) {
        Timber.d("RelationOfferPlanFromJsonObjectMapper");
        RelationOfferPlan relationOfferPlan = new RelationOfferPlan();
        int id = 0;
        int idOffer = 0;

        if (jsonObject != null) {
            try {
                id = jsonObject.getInt("i");
                // An unknown id yields a new object carrying that id; a missing "i" keeps the
                // fresh object created above.
                relationOfferPlan = RelationOfferPlan.getById(id);

                if (relationOfferPlan == null) {
                    relationOfferPlan = new RelationOfferPlan();
                    relationOfferPlan.setId(id);
                }
            } catch (JSONException e) {
                Timber.e(e, "NO Plan ID received create new One");
            }

            Offer offer = new Offer();
            try {
                idOffer = jsonObject.getInt("id_offer");
                // The raw id is stored on the relation before the lookup, so it is kept even when
                // no stored Offer matches.
                relationOfferPlan.setIdOffer(idOffer);
                offer = Offer.getById(idOffer);

                if (offer == null) {
                    offer = new Offer();
                    offer.setId(idOffer);
                }
            } catch (JSONException e) {
                Timber.w("NO Offer ID received");
            }

            // Runs whether or not "id_offer" was sent, so a missing key replaces any existing
            // offer with a blank Offer.
            relationOfferPlan.setOffer(offer);

            DeviceSell deviceSell = new DeviceSell();
            try {
                int idDeviceSell = jsonObject.getInt("id_device_sell");
                relationOfferPlan.setIdDeviceSell(idDeviceSell);
                deviceSell = DeviceSell.getById(idDeviceSell);

                if (deviceSell == null) {
                    deviceSell = new DeviceSell();
                    deviceSell.setId(idDeviceSell);
                }
            } catch (JSONException e) {
                Timber.w("NO ID DeviceSell  received");
            }

            // Works like the offer: a missing "id_device_sell" leaves a blank DeviceSell on the
            // relation.
            relationOfferPlan.setDevicesell(deviceSell);

            // Each key is optional; for example, an absent "status" keeps the stored status of a
            // found record.
            relationOfferPlan.setIdPlan(jsonObject.optInt("id_plan", relationOfferPlan.getIdPlan()));
            relationOfferPlan.setOfferStart(jsonObject.optLong("offer_start", relationOfferPlan.getOfferStart()));
            relationOfferPlan.setOfferEnd(jsonObject.optLong("offer_end", relationOfferPlan.getOfferEnd()));
            relationOfferPlan.setPromoCode(jsonObject.optString("promo_code", relationOfferPlan.getPromoCode()));
            relationOfferPlan.setStatus(jsonObject.optInt("status", relationOfferPlan.getStatus()));
            relationOfferPlan.setDeleted(jsonObject.optInt("del", relationOfferPlan.getDeleted()));
        }

        Timber.d("Finish! create %s ", relationOfferPlan.toString());
        return relationOfferPlan;
    }
}
