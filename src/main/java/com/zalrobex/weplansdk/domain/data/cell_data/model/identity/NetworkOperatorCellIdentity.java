/*
 * Declares a cell identity that adds MCC and MNC, plus a Gson adapter that writes and reads it.
 * serialize emits only the cid, mcc and mnc keys. deserialize rebuilds a private JSON-backed value
 * from those keys, so any implementing type comes back as that class and loses the data of every
 * other getter. Keys missing from the input keep the Integer.MAX_VALUE default.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public interface NetworkOperatorCellIdentity extends CellIdentity {

    int getMcc();
    int getMnc();

    class Serializer implements JsonDeserializer<NetworkOperatorCellIdentity>, JsonSerializer<NetworkOperatorCellIdentity> {

        @Override
        public JsonElement serialize(NetworkOperatorCellIdentity src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", src.getCellId());
            jsonObject.addProperty("mcc", src.getMcc());
            jsonObject.addProperty("mnc", src.getMnc());
            return jsonObject;
        }

        @Override
        public NetworkOperatorCellIdentity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The cast assumes the element is a JSON object; any other kind of element makes it
            // throw ClassCastException instead of JsonParseException.
            return new JsonNetworkOperatorCellIdentity((JsonObject) json);
        }

        private static class JsonNetworkOperatorCellIdentity implements NetworkOperatorCellIdentity {

            private int cellId;
            private int mcc;
            private int mnc;

            /**
             * Defaults are set first so that an absent key keeps the marker. For {"mcc":214} this
             * gives cellId and mnc equal to Integer.MAX_VALUE and mcc equal to 214. A value that
             * getAsInt cannot read as an int makes the constructor throw.
             */
            private JsonNetworkOperatorCellIdentity(JsonObject json) {
                setDefaults();

                if (json.has("cid")) {
                    cellId = json.get("cid").getAsInt();
                }

                if (json.has("mcc")) {
                    mcc = json.get("mcc").getAsInt();
                }

                if (json.has("mnc")) {
                    mnc = json.get("mnc").getAsInt();
                }
            }

            private void setDefaults() {
                this.cellId = Integer.MAX_VALUE;
                this.mcc = Integer.MAX_VALUE;
                this.mnc = Integer.MAX_VALUE;
            }

            @Override
            public int getMcc() {
                return mcc;
            }

            @Override
            public int getMnc() {
                return mnc;
            }

            @Override
            public int getCellId() {
                return cellId;
            }

            /**
             * Carrier and country map to MNC and MCC, the same fields serialize writes, so they
             * survive a round trip.
             */
            @Override
            public int getNetworkCarrierIdentifier() {
                return getMnc();
            }

            @Override
            public int getCountryIdentifier() {
                return getMcc();
            }
        }
    }
}
