/*
 * Converts PingResult jitter statistics to and from Gson JSON. Reading accepts missing or
 * non-numeric min, max and avg fields and turns each into -1.0. Writing emits all three values,
 * rounded to three decimals, only when none of them equals -1.0; otherwise it writes an empty
 * object, which reads back as all -1.0.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

import java.lang.reflect.Type

class JitterInfoAdapter : JsonSerializerDeserializer<PingResult.PingStats.JitterInfo> {

    /**
     * The value is formatted with the default locale, and any comma is replaced so locales with a
     * decimal comma still parse. For example, 12.34567 becomes "12.346" and then 12.346; any
     * failure gives -1.0, the same sentinel used for missing fields.
     */
    private fun Double.roundTo(decimals: Int = 3): Double = try {
        String.format("%.${decimals}f", this).replace(",", ".").toDouble()
    } catch (e: Exception) {
        -1.0
    }

    private class JitterInfoJson(
        json: JsonObject
    ) : PingResult.PingStats.JitterInfo {
        override val min: Double =
            json.readDouble("min")
        override val max: Double =
            json.readDouble("max")
        override val avg: Double =
            json.readDouble("avg")

        /**
         * Only NumberFormatException is caught, so a field holding a non-numeric string reads as
         * -1.0.
         */
        private fun JsonObject.readDouble(name: String): Double =
            try {
                if (has(name)) {
                    get(name).asDouble
                } else {
                    -1.0
                }
            } catch (e: NumberFormatException) {
                -1.0
            }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PingResult.PingStats.JitterInfo {
        // The cast requires a JsonObject, so a null or non-object element throws here.
        return JitterInfoJson(json as JsonObject)
    }

    override fun serialize(src: PingResult.PingStats.JitterInfo, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            // This is all or nothing: a single -1.0 field omits all three properties.
            if (src.isValid()) {
                addProperty("min", src.min.roundTo())
                addProperty("max", src.max.roundTo())
                addProperty("avg", src.avg.roundTo())
            }
        }
    }

    /**
     * -1.0 is the missing-value sentinel, so a real jitter of exactly -1.0 cannot be told apart
     * from a missing one.
     */
    private fun PingResult.PingStats.JitterInfo.isValid(): Boolean {
        return min != -1.0
            && max != -1.0
            && avg != -1.0


    }

}
