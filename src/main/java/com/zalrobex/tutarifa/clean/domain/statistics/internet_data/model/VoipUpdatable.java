package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * A stored VoIP call that can be sent to the server.
 */
public interface VoipUpdatable extends VoipReadable {

    int getId();

    int getRelationLinePlanId();

    String getEncodedPhoneNumber();

    String getTimezone();

    boolean isSent();

    /**
     * Gson serializer that writes one flat JSON object, with the keys VoipResponse reads back.
     */
    class Serializer implements JsonSerializer<VoipUpdatable> {

        @Override
        public JsonElement serialize(VoipUpdatable voip, java.lang.reflect.Type type, JsonSerializationContext jsc) {
            JsonObject voipData = new JsonObject();
            voipData.addProperty(Field.ID, voip.getId());
            voipData.addProperty(Field.ID_RELATION_LINE_PLAN, voip.getRelationLinePlanId());
            // The encoded number is sent, as for calls and SMS.
            voipData.addProperty(Field.PHONE, voip.getEncodedPhoneNumber());
            voipData.addProperty(Field.APP_PACKAGE, voip.getPackageName());
            voipData.addProperty(Field.WHATSAPP_TEXT, voip.getWhatsAppText());
            voipData.addProperty(Field.TYPE, voip.getType());
            voipData.addProperty(Field.DURATION, voip.getDurationInSeconds());
            voipData.addProperty(Field.PRICE, voip.getPrice());
            voipData.addProperty(Field.SAVING_PRICE, voip.getSavingPrice());
            voipData.addProperty(Field.MOBILE_BYTES, (long) voip.getMobileBytes());
            voipData.addProperty(Field.WIFI_BYTES, (long) voip.getWifiBytes());
            voipData.addProperty(Field.DATETIME, voip.getDatetime().getMillis());
            voipData.addProperty(Field.TIMEZONE, voip.getTimezone());
            return voipData;
        }

        private static final class Field {
            private static final String ID = "id";
            private static final String ID_RELATION_LINE_PLAN = "idRelationLinePlan";
            private static final String PHONE = "phoneNumber";
            private static final String APP_PACKAGE = "appPackage";
            private static final String WHATSAPP_TEXT = "whatsappText";
            private static final String TYPE = "type";
            private static final String DURATION = "duration";
            private static final String PRICE = "price";
            private static final String SAVING_PRICE = "savingPrice";
            private static final String MOBILE_BYTES = "mobileBytes";
            private static final String WIFI_BYTES = "wifiBytes";
            private static final String DATETIME = "datetime";
            private static final String TIMEZONE = "timezone";
        }
    }
}
