/*
 * Converts SessionSettings to and from JSON for Gson. serialize writes six values under fixed
 * keys. deserialize wraps the object in ThresholdSettings, which reads each key with a fallback
 * when it is absent. The download and upload thresholds fall back to minConsumption, so JSON that
 * carries only that key sets both thresholds.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

import java.lang.reflect.Type

class ThresholdSettingsAdapter : JsonSerializerDeserializer<SessionSettings> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): SessionSettings {
        return ThresholdSettings(json as JsonObject)
    }

    override fun serialize(src: SessionSettings, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            src.run {
                // These keys match the ones ThresholdSettings reads. minConsumption is never
                // written, so after a round trip both thresholds are explicit values.
                addProperty("thresholdDownload", thresholdDownloadBytes)
                addProperty("thresholdUpload", thresholdUploadBytes)
                addProperty("maxEvents", maxInvalidEventsPerSession)
                addProperty("maxSnapshots", maxSnapshotsPerSession)
                addProperty("minTotalDownloadBytes", minTotaDownloadBytes)
                addProperty("minTotalUploadBytes", minTotaUploadBytes)
            }
        }
    }

    private class ThresholdSettings(json: JsonObject) : SessionSettings {

        /**
         * Read only when a threshold key is missing. If minConsumption is also absent, the
         * threshold becomes 0. For example, {"minConsumption":500} gives 500 for both download and
         * upload.
         */
        private val minConsumption: Long by lazy {
            json.takeIf { it.has("minConsumption") }
                ?.get("minConsumption")
                ?.asLong
                ?: 0L
        }

        private val thresholdDownload: Long by lazy {
            json.takeIf { it.has("thresholdDownload") }
                ?.get("thresholdDownload")
                ?.asLong
                ?: minConsumption
        }

        private val thresholdUpload: Long by lazy {
            json.takeIf { it.has("thresholdUpload") }
                ?.get("thresholdUpload")
                ?.asLong
                ?: minConsumption
        }

        override val thresholdDownloadBytes: Long
            get() = thresholdDownload

        override val thresholdUploadBytes: Long
            get() = thresholdUpload

        /**
         * This is the only key read without a presence check, so it must be present in the JSON.
         */
        override val maxInvalidEventsPerSession: Int =
            json.get("maxEvents").asInt

        /**
         * A missing key means there is no cap on snapshots.
         */
        override val maxSnapshotsPerSession: Int =
            json.takeIf { it.has("maxSnapshots") }
                ?.get("maxSnapshots")
                ?.asInt
                ?: Int.MAX_VALUE

        override val minTotaDownloadBytes: Long =
            json.takeIf { it.has("minTotalDownloadBytes") }
                ?.get("minTotalDownloadBytes")
                ?.asLong
                ?: 0L

        override val minTotaUploadBytes: Long =
            json.takeIf { it.has("minTotalUploadBytes") }
                ?.get("minTotalUploadBytes")
                ?.asLong
                ?: 0L

        override val isDefaultSetting: Boolean
            get() = super.isDefaultSetting

        override fun toJsonString(): String = super.toJsonString()

    }
}
