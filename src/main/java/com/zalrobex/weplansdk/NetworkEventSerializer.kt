/*
 * Serializes a ThroughputSample into a flat JsonObject for Gson. Scalar fields become properties.
 * Nested objects are converted by one shared Gson instance, created once by RegistryGsonFactory
 * from the listed types. Several nested objects are added only under conditions, so readers must
 * treat those keys as optional.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NetworkEventSerializer : JsonSerializer<ThroughputSample> {

    override fun serialize(src: ThroughputSample?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null sample yields an empty object rather than JSON null.
        val thisSrc = src ?: return JsonObject()

        return JsonObject().apply {
            addProperty(ID, thisSrc.count)
            // cellData and wifiData are left out when the value is null; wifi data is converted to
            // a snapshot before it is serialized.
            thisSrc.secondaryCell?.also { json -> add(NETWORK_DATA, gson.toJsonTree(json, JsonEvent::class.java)) }
            thisSrc.dataUsage?.also { wifiData -> add(WIFI_DATA, gson.toJsonTree(wifiData.toSnapshot(), WifiData::class.java)) }
            add(SETTINGS, gson.toJsonTree(thisSrc.primaryCell, SessionSettings::class.java))
            // The bytes key carries timestampMillis.
            addProperty(BYTES, thisSrc.timestampMillis)
            addProperty(DURATION, thisSrc.durationMillis)
            addProperty(TYPE, thisSrc.type.code)
            addProperty(NETWORK_TYPE, thisSrc.network.typeCode)
            addProperty(COVERAGE_TYPE, thisSrc.network.coverage.value)
            addProperty(CONNECTION_TYPE, thisSrc.connection.code)
            // The sample's date is written as two keys: epoch millis and a timezone value.
            thisSrc.getDate().also { dateTime ->
                addProperty(TIMESTAMP, dateTime.millis)
                addProperty(TIMEZONE_OFFSET, dateTime.timezone)
            }
            // sessionStats is left out when null.
            thisSrc.sessionStats?.also { stats ->
                add(SESSIONSTATS, gson.toJsonTree(stats, SessionStats::class.java))
            }
            addProperty(MOBILITY, thisSrc.cellInfo.getLabel())
            addProperty(PACKAGE, thisSrc.foregroundPackageName)
            // serviceState is written only when isRoaming() returns false.
            thisSrc.serviceState.also { json ->
                if(!json.isRoaming()) {
                    add(SERVICESTATE, gson.toJsonTree(json, ConnectionState::class.java))
                }
            }
            // dataConnectivity is left out when cellEnvironment reports isDefault().
            thisSrc.cellEnvironment.also { json ->
                if(!json.isDefault()) {
                    add(DATA_CONNECTIVITY, gson.toJsonTree(json, ConnectivityInfo::class.java))
                }
            }
            // The location is written under the device key, and only when its isValid is false.
            thisSrc.location.also { json ->
                if(!json.isValid) {
                    add(DEVICE, gson.toJsonTree(json, DeviceInfo::class.java))
                }
            }
        }
    }

    companion object {
        private const val ID = "idRelationLinePlan"
        private const val NETWORK_DATA = "cellData"
        private const val WIFI_DATA = "wifiData"
        private const val SETTINGS = "settings"
        private const val BYTES = "bytes"
        private const val DURATION = "duration"
        private const val TYPE = "type"
        private const val NETWORK_TYPE = "networkType"
        private const val COVERAGE_TYPE = "coverageType"
        private const val CONNECTION_TYPE = "connectionType"
        private const val TIMESTAMP = "timestamp"
        private const val TIMEZONE_OFFSET = "timezone"
        private const val SESSIONSTATS = "sessionStats"
        private const val MOBILITY = "mobility"
        private const val PACKAGE = "foregroundApp"
        private const val SERVICESTATE = "serviceState"
        private const val DATA_CONNECTIVITY = "dataConnectivity"
        private const val DEVICE = "device"

        /**
         * Built on first use and shared by all serializer instances through the companion object;
         * the list gives the types passed to the factory.
         */
        private val gsonLazy = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    JsonEvent::class.java,
                    WifiData::class.java,
                    SessionSettings::class.java,
                    SessionStats::class.java,
                    ConnectionState::class.java,
                    ConnectivityInfo::class.java,
                    DeviceInfo::class.java
                )
            )
        }

        private val gson: Gson by gsonLazy
    }
}
