/*
 * Gson serializer that writes a DataUsageSummary as a flat JSON object under fixed key names. The
 * key names do not follow the getters that fill them, so this mapping alone defines the output
 * format.
 */
package com.zalrobex.weplansdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MobilitySessionSerializer implements JsonSerializer<DataUsageSummary> {

    @Override
    @NotNull
    public JsonElement serialize(@Nullable DataUsageSummary src, @Nullable Type typeOfSrc, @Nullable JsonSerializationContext context) {
        JsonObject json = new JsonObject();

        // A null source produces an empty JSON object rather than JsonNull.
        if (src != null) {
            json.addProperty("idRelationLinePlan", Integer.valueOf(src.getCount()));
            json.addProperty("mobility", src.getActivity().getLabel());
            json.addProperty("totalDuration", Long.valueOf(src.getTotalDuration()));
            json.addProperty("launches", Integer.valueOf(src.getSessionCount()));
            json.addProperty("sessionMinDuration", Long.valueOf(src.getBytesIn()));
            json.addProperty("sessionMaxDuration", Long.valueOf(src.getBytesOut()));
            json.addProperty("granularity", Integer.valueOf(src.getDays()));
            // The timestamp and timezone both come from the start date: its epoch millis and the
            // timezone of its local date.
            json.addProperty("timestamp", Long.valueOf(src.getStartDate().getMillis()));
            json.addProperty("timezone", src.getStartDate().toLocalDate().getTimezone());
        }
        return json;
    }
}
