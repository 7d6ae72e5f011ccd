package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.DeviceSell;
import com.zalrobex.tutarifa.models.Offer;
import com.zalrobex.tutarifa.models.RelationOfferPlan;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationOfferPlanFromJsonObjectMapper implements Mapper<RelationOfferPlan, JSONObject> {

    @Override
    public RelationOfferPlan map(JSONObject in) {
        Timber.d("RelationOfferPlanFromJsonObjectMapper");
        Offer offer;
        // Always returns a non-null relation. A null input or a missing "i" leaves this blank one
        // with no id.
        RelationOfferPlan relationOfferPlan = new RelationOfferPlan();
        DeviceSell deviceSell ;

        if (in != null) {

            //We search the Relation by his ID ( the I is the first field of each json Object if is return by server )
            try {
                int relationOfferPlanId = in.getInt("i");
                relationOfferPlan = RelationOfferPlan.getById(relationOfferPlanId);
                if (relationOfferPlan == null) {
                    //So we create new One
                    relationOfferPlan = new RelationOfferPlan();
                    relationOfferPlan.setId(relationOfferPlanId);
                }
            } catch (JSONException e) {
                Timber.e(e, "NO Plan ID received create new One");
            }


            offer = new Offer();
            int idOffer=0;
            // we search the ID offer to make the relation to set the new offer affect with the plan
            try {
                idOffer = in.getInt("id_offer");
                // The numeric id is stored before the lookup, so it is recorded even when no Offer
                // with that id exists.
                relationOfferPlan.setIdOffer(idOffer);
                offer = Offer.getById(idOffer);
                if (offer == null) {
                    offer = new Offer();
                    offer.setId(idOffer);
                }
            } catch (JSONException e) {
                Timber.w("NO Offer ID received");
            }

            // When "id_offer" is missing, idOffer keeps its current value, but the offer object is
            // replaced by the blank Offer above.
            relationOfferPlan.setOffer(offer);

            deviceSell = new DeviceSell();
            // we search the device sell ID to make the relation to set the new device_sell affect by the plan
            try {
                int idDeviceSell = in.getInt("id_device_sell");
                // As with the offer, the id is stored first. A missing key keeps the old id but
                // sets a blank DeviceSell.
                relationOfferPlan.setIdDeviceSell(idDeviceSell);
                deviceSell = DeviceSell.getById(idDeviceSell);
                if (deviceSell == null) {
                    deviceSell = new DeviceSell();
                    deviceSell.setId(idDeviceSell);
                }
            } catch (JSONException e) {
                Timber.w("NO ID DeviceSell  received");
            }

            relationOfferPlan.setDevicesell(deviceSell);
            // "id_plan" is only stored as a number; no Plan is looked up here.
            relationOfferPlan.setIdPlan(in.optInt("id_plan", relationOfferPlan.getIdPlan()));
            // "offer_start" and "offer_end" are read as longs and keep their current values when
            // missing.
            relationOfferPlan.setOfferStart(in.optLong("offer_start", relationOfferPlan.getOfferStart()));
            relationOfferPlan.setOfferEnd(in.optLong("offer_end", relationOfferPlan.getOfferEnd()));
            relationOfferPlan.setPromoCode(in.optString("promo_code", relationOfferPlan.getPromoCode()));
            relationOfferPlan.setStatus(in.optInt("status", relationOfferPlan.getStatus()));
            relationOfferPlan.setDeleted(in.optInt("del", relationOfferPlan.getDeleted()));
        }
        Timber.d("Finish! create %s ", relationOfferPlan.toString());
        return relationOfferPlan;
    }
}
