/*
 * A Gson serializer that flattens a RelationLinePlanInfo into a JsonObject by copying its getters
 * into fixed property names. Nested cell and device objects are embedded through one shared,
 * lazily created Gson. Keys and getters are paired only here and their names often differ, so a
 * change on either side needs the pairing checked in this method.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class StatsJsonSerializer: JsonSerializer<RelationLinePlanInfo> {

    companion object {
        /**
         * Built once per process on the first nested serialization and shared by all serializer
         * instances.
         */
        private val gsonLazy: Lazy<Gson> = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    JsonEvent::class.java,
                    DeviceInfo::class.java
                )
            )
        }
    }

    override fun serialize(
        src: RelationLinePlanInfo,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()


        jsonObject.addProperty("idRelationLinePlan", src.getRelationLinePlanId())
        jsonObject.addProperty("type", src.getType().getCode())
        // Start values come from getNetworkType and getLastConnectionType; end values come from
        // getLastNetworkType and getConnectionType.
        jsonObject.addProperty("networkStart", src.getNetworkType().typeCode)
        jsonObject.addProperty("coverageStart", src.getNetworkType().coverage.value)
        jsonObject.addProperty("connectionStart", src.getLastConnectionType().code)
        jsonObject.addProperty("networkEnd", src.getLastNetworkType().typeCode)
        jsonObject.addProperty("coverageEnd", src.getLastNetworkType().coverage.value)
        jsonObject.addProperty("connectionEnd", src.getConnectionType().code)
        // The hasCsfb key carries the isTethering value.
        jsonObject.addProperty("hasCsfb", src.isTethering())

        // The signal and duration keys are filled from differently named getters: for example,
        // averageDbm takes getPingAverage and duration3G takes getTxBytes.
        jsonObject.addProperty("averageDbm", src.getPingAverage())
        jsonObject.addProperty("averageDbmCdma", src.getUploadSpeed())
        jsonObject.addProperty("averageDbmGsm", src.getDownloadSpeed())
        jsonObject.addProperty("averageDbmWcdma", src.getPingMax())
        jsonObject.addProperty("averageDbmLte", src.getPacketLoss())
        jsonObject.addProperty("duration2G", src.getCallDuration())
        jsonObject.addProperty("duration3G", src.getTxBytes())
        jsonObject.addProperty("duration4G", src.getRxBytes())
        jsonObject.addProperty("durationWifi", src.getUptimeMillis())
        jsonObject.addProperty("durationUnknown", src.getCellDurationMillis())
        jsonObject.addProperty("phoneNumber", src.getSimCarrier())
        jsonObject.addProperty("handoverCount", src.getSignalBars())
        // Scoping with with takes millis and timezone from the same getEndDate result.
        with(src.getEndDate()) {
            jsonObject.addProperty("timestamp", this.millis)
            jsonObject.addProperty("timezone", timezone)
        }
        // timestampEnd is taken from getStartDate, while timestamp above is taken from getEndDate.
        jsonObject.addProperty("timestampEnd", src.getStartDate().millis)

        // When the primary cell info is null, the cellDataStart key is left out rather than
        // written as null.
        src.getPrimaryCellInfo()?.let {
            // The explicit JsonEvent type makes Gson serialize by that declared type rather
            // than by the runtime class.
            jsonObject.add("cellDataStart", gsonLazy.value.toJsonTree(it, JsonEvent::class.java))
        }

        src.getSecondaryCellInfo()?.let {
            jsonObject.add("cellDataEnd", gsonLazy.value.toJsonTree(it, JsonEvent::class.java))
        }
        // The voWifi, volte, isDualSim and time keys likewise take differently named boolean and
        // millisecond getters.
        jsonObject.addProperty("voWifiStart", src.isDataSessionActive())
        jsonObject.addProperty("voWifiEnd", src.isHighPriority())
        jsonObject.addProperty("volteStart", src.isConnected())
        jsonObject.addProperty("volteEnd", src.isVoiceEnabled())
        jsonObject.addProperty("isDualSim", src.isEnabled())
        jsonObject.addProperty("csfbTime", src.getLatencyMillis())
        jsonObject.addProperty("offhookTime", src.getIdleMillis())
        jsonObject.addProperty("mobilityStart", src.getLastCoverage().getCode())
        jsonObject.addProperty("mobilityEnd", src.getCoverage().getCode())

        // The device key is filled from getNeighbourCell, serialized as DeviceInfo, and omitted
        // when that value is null.
        src.getNeighbourCell()?.let {
            jsonObject.add("device", gsonLazy.value.toJsonTree(it, DeviceInfo::class.java))
        }

        return jsonObject
    }
}
