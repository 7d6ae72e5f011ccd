/*
 * Exposes a plan's consumption and saving figures, with and without an offer, and supplies a Gson
 * serializer that writes them as one flat JSON object.
 */
package com.zalrobex.tutarifa.clean.domain.ranking_result.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public interface RankingResultUpdatable {
    int getIdPlan();
    double getConsumption();
    double getSaving();
    double getConsumptionOffer();
    double getOfferSaving();

    class Serializer implements JsonSerializer<RankingResultUpdatable> {
        @Override
        public JsonElement serialize(RankingResultUpdatable rankingResultUpdatable, Type type, JsonSerializationContext jsonSerializationContext) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(Field.PLAN_ID, rankingResultUpdatable.getIdPlan());
            jsonObject.addProperty(Field.CONSUMPTION, rankingResultUpdatable.getConsumption());
            jsonObject.addProperty(Field.SAVING, rankingResultUpdatable.getSaving());
            jsonObject.addProperty(Field.CONSUMPTION_OFFER, rankingResultUpdatable.getConsumptionOffer());
            jsonObject.addProperty(Field.OFFER_SAVING, rankingResultUpdatable.getOfferSaving());

            return jsonObject;
        }

        private static final class Field {
            private static final String PLAN_ID = "idPlan";
            private static final String CONSUMPTION = "consumption";
            private static final String SAVING = "saving";
            private static final String CONSUMPTION_OFFER = "consumptionOffer";
            /**
             * The JSON key is savingOffer, while the getter is named getOfferSaving.
             */
            private static final String OFFER_SAVING = "savingOffer";
        }
    }
}
