/*
 * Turns a ChannelInfoProvider into a JSON object for a relation line plan. Fixed property names
 * are filled from the provider's channel, signal levels and start and end dates. The two cells are
 * nested as location objects. Those objects are built by a separate, lazily created Gson instance.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RelationLinePlanSerializer: JsonSerializer<ChannelInfoProvider> {

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(LocationModel::class.java, LocationSerializer())
                .create()
        }
    }

    override fun serialize(obj: ChannelInfoProvider?, type: Type?, context: JsonSerializationContext?): JsonElement {

        return JsonObject().apply {
            // A null provider produces an empty JSON object.
            obj?.run {
                addProperty("idRelationLinePlan", channel)
                addProperty("mobility", signalLevel.getCode())
                addProperty("mobilityTo", lastSignalLevel.getCode())
                addProperty("timestampStart", startDate.millis)
                addProperty("timestampEnd", endDate.millis)
                // The timezone comes only from the start date.
                addProperty("timezone", startDate.timezone)

                // The secondary cell is written as the start location and the primary cell as the
                // end location; either key is left out when its cell is null.
                obj.secondaryCell?.let {
                    add("locationStart", gson.toJsonTree(it, LocationModel::class.java))
                }

                obj.primaryCell?.let {
                    add("locationEnd", gson.toJsonTree(it, LocationModel::class.java))
                }
            }
        }
    }
}
