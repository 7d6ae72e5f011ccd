/*
 * Converts a DatedSample to a JSON object with fixed field names for Gson. Plain codes and values
 * from the sample go in as properties. Nested objects are turned into JSON trees by a separate
 * lazily built Gson, which RegistryGsonFactory sets up once with the six nested types. A null
 * sample yields null rather than an object, and some fields are left out depending on the sample's
 * state.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SdkStatusSerializer : JsonSerializer<DatedSample> {

    companion object {
        /**
         * Shared by every serializer instance and built on the first serialize call that reaches
         * it, so the factory runs only once.
         */
        private val gson: Gson by lazy {
            RegistryGsonFactory.createGson(
                listOf(PingResult::class.java,
                    JsonEvent::class.java,
                    WifiData::class.java,
                    ConnectivityInfo::class.java,
                    DeviceInfo::class.java,
                    ConnectionState::class.java
                ))
        }
    }

    override fun serialize(
        src: DatedSample?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?): JsonElement? {

        // The typeOfSrc and context arguments are not used; every nested object goes through the
        // shared gson.
        return src?.let { source ->

            val json = JsonObject()
            json.addProperty("idRelationLinePlan", source.relationLinePlanId)
            json.add("pingInfo", gson.toJsonTree(source.signalStatus, PingResult::class.java))
            json.add("cellData", gson.toJsonTree(source.cellIdentity, JsonEvent::class.java))
            json.addProperty("networkType", source.network.typeCode)
            json.addProperty("coverageType", source.network.coverage.value)
            json.addProperty("connectionType", source.connection.code)
            // wifiData is written only when it is present.
            source.statusInfo?.let { wifiData->
                json.add("wifiData", gson.toJsonTree(wifiData, WifiData::class.java))
            }
            // The sample date is converted to a local date, and its millis and timezone become two
            // separate fields.
            source.getDate().toLocalDate().let {
                json.addProperty("timestamp", it.millis)
                json.addProperty("timezone", it.timezone)
            }
            json.addProperty("screenStatus", source.dataState.value)
            json.addProperty("mobilityStatus", source.mobility.getCode())
            json.addProperty("callStatus", source.callStatus.code)

            // The next three blocks each add a field only when its flag is false: dataConnectivity
            // when not the default, device when not valid, serviceState when not roaming.
            source.simInfo.apply {
                if (!this.isDefault()) {
                    json.add("dataConnectivity", gson.toJsonTree(this, ConnectivityInfo::class.java))
                }
            }
            source.screenState.apply {
                if (!this.isValid) {
                    json.add("device", gson.toJsonTree(this, DeviceInfo::class.java))
                }
            }
            source.serviceState.apply {
                if (!this.isRoaming()) {
                    json.add("serviceState", gson.toJsonTree(this, ConnectionState::class.java))
                }
            }

            // Returns the filled object; keys for skipped fields are absent rather than written as
            // null.
            json
        }
    }
}
