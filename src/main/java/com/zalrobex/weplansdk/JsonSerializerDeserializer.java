/*
 * Joins Gson's serializer and deserializer for one model type in one interface.
 */
package com.zalrobex.weplansdk;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public interface JsonSerializerDeserializer<MODEL> extends JsonSerializer<MODEL>, JsonDeserializer<MODEL> {
}
