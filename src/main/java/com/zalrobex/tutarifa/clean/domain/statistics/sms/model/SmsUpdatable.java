/*
 * Extends the readable SMS with an id, billing flags, roaming and sent status, a line plan id and
 * raw phone and country fields. It also supplies a Gson serializer that flattens one record into a
 * flat JSON object. The serializer reads only interface getters, so it works for any SmsUpdatable
 * implementation. The JSON keys come from the private Field constants, so renaming a key's value
 * changes the output format.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.sms.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Represents a sms saved in the system with the extra data needed
 * to update it and to send it.
 */
public interface SmsUpdatable extends SmsReadable {

    int getId();

    boolean countsLimit();

    boolean countsMinimumConsumption();

    boolean isRoaming();

    boolean isSent();

    int getRelationLinePlanId();

    Integer getCarrierToId();

    String getEncodedPhone();

    int getRawCountryCode();

    /**
     * A Gson JsonSerializer applies only once it is registered for this type, for example through
     * a GsonBuilder type adapter.
     */
    class Serializer implements JsonSerializer<SmsUpdatable> {

        @Override
        public JsonElement serialize(SmsUpdatable sms, java.lang.reflect.Type type, JsonSerializationContext jsc) {
            JsonObject smsData = new JsonObject();
            smsData.addProperty(SmsUpdatable.Serializer.Field.ID, sms.getId());
            smsData.addProperty(SmsUpdatable.Serializer.Field.COUNTS_LIMIT, sms.countsLimit());
            smsData.addProperty(SmsUpdatable.Serializer.Field.COUNTS_MINIMUM_CONSUMPTION, sms.countsMinimumConsumption());
            // getDatetime must not return null, because getMillis is called on it directly; the
            // value is written as Joda epoch milliseconds.
            smsData.addProperty(SmsUpdatable.Serializer.Field.SMS_DATETIME, sms.getDatetime().getMillis());
            // getCarrierToId returns an Integer, and Gson's addProperty for a Number writes a JSON
            // null when the value is null.
            smsData.addProperty(SmsUpdatable.Serializer.Field.CARRIER_TO, sms.getCarrierToId());
            smsData.addProperty(SmsUpdatable.Serializer.Field.ID_RELATION_LINE_PLAN, sms.getRelationLinePlanId());
            smsData.addProperty(SmsUpdatable.Serializer.Field.CONTACT_NAME, sms.getContactName());
            // The phone is written from getEncodedPhone, not from getPhoneNumber, under the key
            // phoneNumber.
            smsData.addProperty(SmsUpdatable.Serializer.Field.PHONE, sms.getEncodedPhone());
            smsData.addProperty(SmsUpdatable.Serializer.Field.PRICE, sms.getCostInCents());
            smsData.addProperty(SmsUpdatable.Serializer.Field.TYPE, sms.getType());
            smsData.addProperty(SmsUpdatable.Serializer.Field.DESTINATION_TYPE, sms.getDestinationType());
            // This uses the int getRawCountryCode rather than the String getCountryCode inherited
            // from SmsReadable.
            smsData.addProperty(SmsUpdatable.Serializer.Field.COUNTRY_CODE, sms.getRawCountryCode());
            smsData.addProperty(SmsUpdatable.Serializer.Field.IS_ROAMING, sms.isRoaming());
            // The timezone comes from the record itself, unlike the top-up serializer, which
            // writes the device default zone.
            smsData.addProperty(SmsUpdatable.Serializer.Field.TIMEZONE, sms.getTimezone());

            return smsData;
        }

        /**
         * Some constant names differ from their keys: SMS_DATETIME maps to datetime, CARRIER_TO to
         * idCarrierTo and PRICE to price.
         */
        private static final class Field {
            private static final String ID = "id";
            private static final String COUNTS_LIMIT = "countsLimit";
            private static final String COUNTS_MINIMUM_CONSUMPTION = "countsMinimumConsumption";
            private static final String SMS_DATETIME = "datetime";
            private static final String CARRIER_TO = "idCarrierTo";
            private static final String ID_RELATION_LINE_PLAN = "idRelationLinePlan";
            private static final String CONTACT_NAME = "contactName";
            private static final String PHONE = "phoneNumber";
            private static final String PRICE = "price";
            private static final String TYPE = "type";
            private static final String DESTINATION_TYPE ="destinationType";
            private static final String COUNTRY_CODE = "countryCode";
            private static final String IS_ROAMING = "isRoaming";
            private static final String TIMEZONE ="timezone";

        }
    }
}
