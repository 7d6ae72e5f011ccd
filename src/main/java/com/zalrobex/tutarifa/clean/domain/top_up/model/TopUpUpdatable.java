/*
 * Adds an id and a sent flag to the top-up record, and provides a Gson serializer that writes each
 * field under the keys in Field. The serializer calls only interface getters, so it works for any
 * implementation.
 */
package com.zalrobex.tutarifa.clean.domain.top_up.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTimeZone;

/**
 * Represents the top up record that is saved into the system.
 */
public interface TopUpUpdatable extends TopUpReadable {

    int getId();

    boolean isSentToSC();

    class Serializer implements JsonSerializer<TopUpUpdatable> {

        private static class Field {
            private static final String ID = "id";
            private static final String RELATION_LINE_PLAN_ID = "idRelationLinePlan";
            private static final String CREDIT_LEFT = "creditLeft";
            private static final String AMOUNT = "topUp";
            private static final String DATETIME = "datetime";
            private static final String SENT = "sent";
            private static final String TYPE = "type";
            private static final String TIMEZONE = "timezone";
        }

        @Override
        public JsonElement serialize(TopUpUpdatable topUpUpdatable, java.lang.reflect.Type type, JsonSerializationContext jsc) {
            JsonObject topUp = new JsonObject();
            topUp.addProperty(Field.ID, topUpUpdatable.getId());
            topUp.addProperty(Field.RELATION_LINE_PLAN_ID, topUpUpdatable.getRelationLinePlanId());
            topUp.addProperty(Field.CREDIT_LEFT, topUpUpdatable.getCreditLeft());
            topUp.addProperty(Field.AMOUNT, topUpUpdatable.getTopUpAmount());
            // getTopUpDatetime must not return null; its value is written as epoch milliseconds.
            topUp.addProperty(Field.DATETIME, topUpUpdatable.getTopUpDatetime().getMillis());
            // The isSentToSC value goes out under the key sent.
            topUp.addProperty(Field.SENT, topUpUpdatable.isSentToSC());
            topUp.addProperty(Field.TYPE, topUpUpdatable.getTopUpType());
            // The timezone is the device default at the moment of serialization, taken from Joda
            // DateTimeZone.getDefault, not a zone stored with the record. The same record
            // serialized under a different default zone therefore emits a different value.
            topUp.addProperty(Field.TIMEZONE, DateTimeZone.getDefault().toString());

            return topUp;
        }
    }
}
