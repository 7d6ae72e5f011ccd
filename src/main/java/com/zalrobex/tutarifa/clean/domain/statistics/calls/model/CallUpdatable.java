/*
 * Extends a call record with the data needed to upload it, such as line-plan and carrier ids,
 * encoded number, real duration, timezone and counting flags. It also supplies a Gson serializer
 * that writes one call as a flat JSON object. The serializer writes 14 properties under the keys
 * in Field. The id, sent state, contact name, plain phone number and string country code are not
 * written.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.calls.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public interface CallUpdatable extends CallReadable {

    /**
     * Boxed, so it can be null; Gson's addProperty writes a null Number as JSON null.
     */
    Integer getCarrierToId();

    int getRawCountryCode();

    String getEncodedPhoneNumber();

    long getDurationRealInSeconds();

    String getTimezone();

    boolean countsForMinimumConsumption();

    boolean countsForLimit();

    int getId();

    int getRelationLinePlanId();

    boolean isSent();

    boolean isRoaming();

    class Serializer implements JsonSerializer<CallUpdatable> {

        /**
         * The reflect Type parameter is fully qualified because a plain Type here would name the
         * inherited nested CallReadable.Type class.
         */
        @Override
        public JsonElement serialize(CallUpdatable src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty(Field.ID_RELATION_LINE_PLAN, src.getRelationLinePlanId());
            jsonObject.addProperty(Field.ID_CARRIER_TO, src.getCarrierToId());
            // The encoded number goes under the key phoneNumber; getPhoneNumber() is not sent.
            jsonObject.addProperty(Field.ENCODED_PHONE_NUMBER, src.getEncodedPhoneNumber());
            jsonObject.addProperty(Field.DURATION_BILLING, src.getDurationBillingInSeconds());
            jsonObject.addProperty(Field.DURATION_REAL, src.getDurationRealInSeconds());
            // Sent as epoch milliseconds from the Joda DateTime; getDatetime() must not be null,
            // or this throws NullPointerException.
            jsonObject.addProperty(Field.CALL_DATETIME, src.getDatetime().getMillis());
            jsonObject.addProperty(Field.CALL_TIMEZONE, src.getTimezone());
            jsonObject.addProperty(Field.PRICE, src.getCostInCents());
            jsonObject.addProperty(Field.COUNTS_MINIMUM_CONSUMPTION, src.countsForMinimumConsumption());
            jsonObject.addProperty(Field.COUNTS_LIMIT, src.countsForLimit());
            jsonObject.addProperty(Field.DESTINATION_TYPE, src.getDestinationType());
            jsonObject.addProperty(Field.TYPE, src.getType());
            jsonObject.addProperty(Field.IS_ROAMING, src.isRoaming());
            // The country code is sent as the raw int, not the String from getCountryCode().
            jsonObject.addProperty(Field.COUNTRY_CODE, src.getRawCountryCode());

            return jsonObject;
        }

        private static final class Field {
            private static final String ID_RELATION_LINE_PLAN = "idRelationLinePlan";
            private static final String ID_CARRIER_TO = "idCarrierTo";
            private static final String ENCODED_PHONE_NUMBER = "phoneNumber";
            private static final String DURATION_BILLING = "durationBilling";
            private static final String DURATION_REAL = "durationReal";
            private static final String CALL_DATETIME = "datetime";
            private static final String CALL_TIMEZONE = "timezone";
            private static final String PRICE = "price";
            private static final String COUNTS_MINIMUM_CONSUMPTION = "countsMinimumConsumption";
            private static final String COUNTS_LIMIT = "countsLimit";
            private static final String DESTINATION_TYPE = "destinationType";
            private static final String TYPE = "type";
            private static final String IS_ROAMING = "isRoaming";
            private static final String COUNTRY_CODE = "countryCode";
        }
    }
}
