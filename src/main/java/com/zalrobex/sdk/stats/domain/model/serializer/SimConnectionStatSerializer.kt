/*
 * Converts SimConnectionStat to and from Gson JSON objects with four string properties. serialize
 * reads each getter once and writes its value under the key names from the companion object.
 * deserialize does not copy the values: it wraps the JsonObject in DeserializedSimConnectionStat,
 * which reads each key on the first getter call and keeps the result. Both directions use the same
 * key constants, so renaming one changes what is written and what is read back.
 */
package com.zalrobex.sdk.stats.domain.model.serializer

import com.zalrobex.sdk.stats.domain.model.SimConnectionStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class SimConnectionStatSerializer : JsonSerializer<SimConnectionStat>,
    JsonDeserializer<SimConnectionStat> {

    companion object {
        private const val SIM_OPERATOR = "simOperator"
        private const val SIM_OPERATOR_NAME = "simOperatorName"
        private const val NETWORK_OPERATOR = "networkOperator"
        private const val NETWORK_OPERATOR_NAME = "networkOperatorName"
    }

    override fun serialize(
        src: SimConnectionStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null source gives null rather than an empty JSON object.
        src ?: return null
        return JsonObject().apply {
            addProperty(SIM_OPERATOR, src.getSimOperator())
            addProperty(SIM_OPERATOR_NAME, src.getSimOperatorName())
            addProperty(NETWORK_OPERATOR, src.getNetworkOperator())
            addProperty(NETWORK_OPERATOR_NAME, src.getNetworkOperatorName())
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SimConnectionStat? {
        json ?: return null
        // Any element that is not a JSON object, such as an array or a primitive, fails this cast
        // with ClassCastException.
        return DeserializedSimConnectionStat(json as JsonObject)
    }

    /**
     * Holds the JsonObject by reference, so a value is read when its getter is first called, not
     * when the object is built.
     */
    private class DeserializedSimConnectionStat(json: JsonObject) : SimConnectionStat {
        /**
         * A missing key gives an empty string, so {"simOperator":"x"} reads back as "x" with the
         * other three fields empty.
         */
        private val simOperatorValue: String by lazy {
            json.get(SIM_OPERATOR)?.asString.orEmpty()
        }

        private val simOperatorNameValue: String by lazy {
            json.get(SIM_OPERATOR_NAME)?.asString.orEmpty()
        }

        private val networkOperatorValue: String by lazy {
            json.get(NETWORK_OPERATOR)?.asString.orEmpty()
        }
        private val networkOperatorNameValue: String by lazy {
            json.get(NETWORK_OPERATOR_NAME)?.asString.orEmpty()
        }

        override fun getSimOperator(): String = simOperatorValue
        override fun getSimOperatorName(): String = simOperatorNameValue
        override fun getNetworkOperator(): String = networkOperatorValue
        override fun getNetworkOperatorName(): String = networkOperatorNameValue
    }
}
