/*
 * Converts SIM connection statuses to and from Gson JSON objects. Serializing writes the service
 * type code and operator strings. Several keys hold properties with other names: deviceId goes
 * under simCountryIso, subscriberId under networkCountryIso, and getSimSubscriptionId under
 * latestNetworkCountryIso. Deserializing wraps the JsonObject in a private view that maps the same
 * keys back to the same properties, reading each on first access. Operations the JSON does not
 * store are left to the interface defaults.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SimInfoJsonAdapter :
    JsonSerializerDeserializer<SimConnectionStatus> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SimConnectionStatus? {
        // A null element gives null; an element that is not a JSON object fails the cast.
        if (json == null) {
            return null
        }
        return JsonSimInfo((json as JsonObject))
    }

    override fun serialize(
        status: SimConnectionStatus?,
        type: Type?,
        jsonSerializationContext: JsonSerializationContext?
    ): JsonElement? {
        if (status == null) {
            return null
        }

        return JsonObject().apply {
            // The service type is stored as its integer code and rebuilt through
            // ServiceType.fromCode.
            addProperty("subscriptionType", status.simInfo.code)
            addProperty("simOperatorName", status.simOperatorName)
            addProperty("simOperator", status.simOperator)
            addProperty("simCountryIso", status.deviceId)
            addProperty("networkOperatorName", status.networkOperatorName)
            addProperty("networkOperator", status.networkOperator)
            addProperty("networkCountryIso", status.subscriberId)
            addProperty("networkCountryIso", status.subscriberId)
            addProperty("latestNetworkCountryIso", status.getSimSubscriptionId())
        }
    }

    private class JsonSimInfo(json: JsonObject): SimConnectionStatus {
        /**
         * These five keys have no fallback, so if one is missing, the first read of its property
         * throws NullPointerException instead of the constructor failing.
         */
        private val subscriptionType by lazy { ServiceType.fromCode(json.get("subscriptionType").asInt) }
        private val jsonSimOperatorName by lazy { json.get("simOperatorName").asString }
        private val jsonSimOperator by lazy { json.get("simOperator").asString }
        /**
         * The three renamed keys are optional: when absent, each reads back as an empty string.
         */
        private val simCountryIso by lazy { json.get("simCountryIso")?.asString ?: "" }
        private val jsonNetworkOperatorName by lazy { json.get("networkOperatorName").asString }
        private val jsonNetworkOperator by lazy { json.get("networkOperator").asString }
        private val networkCountryIso by lazy { json.get("networkCountryIso")?.asString ?: "" }
        private val latestNetworkCountryIso by lazy { json.get("latestNetworkCountryIso")?.asString ?: "" }

        override val simInfo: ServiceType
            get() = subscriptionType

        /**
         * Uses the interface's default, as toJsonString and the MCC/MNC properties below also do.
         */
        override fun describe(): String {
            return super.describe()
        }

        override val deviceId: String
            get() = simCountryIso

        override val subscriberId: String
            get() = networkCountryIso

        override fun getSimSubscriptionId(): String {
            return latestNetworkCountryIso
        }

        override val networkOperator: String
            get() = jsonNetworkOperator

        override val networkOperatorName: String
            get() = jsonNetworkOperatorName

        override val simOperator: String
            get() = jsonSimOperator

        override val simOperatorName: String
            get() = jsonSimOperatorName

        /**
         * MCC and MNC values are not stored in the JSON; OperatorInfo computes them from the
         * operator codes of this object.
         */
        override val networkMcc: Int?
            get() = super.networkMcc

        override val networkMnc: Int?
            get() = super.networkMnc

        override val simMcc: Int?
            get() = super.simMcc

        override val simMnc: Int?
            get() = super.simMnc

        override fun toJsonString(): String {
            return super.toJsonString()
        }

    }
}
