/*
 * Converts ScanSettings to and from a flat JSON object. The keys are installTypes and appStates,
 * which hold integer code lists, plus maxDays and sendAppName. Serialization writes each value's
 * code. Deserialization wraps the object in InstallSettingsData, which reads every key once at
 * construction and maps the codes back through fromCode.
 */
package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.AppInfoReadable.AppType
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class InstallSettingsJsonAdapter : JsonSerializerDeserializer<ScanSettings> {

    companion object {
        private val gson: Gson by lazy { GsonBuilder().create() }
        /**
         * Type used to read each JSON array element as an Int before it is mapped back through
         * fromCode.
         */
        private val integerType: Type by lazy { IntegerTypeToken().type }

        private class IntegerTypeToken : TypeToken<Int>()
    }

    /**
     * A null element gives null. An element that is not a JSON object fails at the cast.
     */
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): ScanSettings? {
        return element?.run {
            InstallSettingsData(this as JsonObject)
        }
    }

    override fun serialize(src: ScanSettings?, type: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null source yields a null element, not a JSON null.
        val sourceJson = src ?: return null
        val jsonObject = JsonObject()

        // AllowedInstallTypes
        val installTypeCodeList = sourceJson.allowedSources.map { it.code }
        jsonObject.add("installTypes", gson.toJsonTree(installTypeCodeList))

        // AppStates
        val appStateCodeList = sourceJson.packageEvents.map { it.getCode() }
        jsonObject.add("appStates", gson.toJsonTree(appStateCodeList))

        // The names differ between model and JSON: interval is written as maxDays and isEnabled as
        // sendAppName. InstallSettingsData must read the same keys for a round trip to work.
        jsonObject.addProperty("maxDays", sourceJson.interval)

        jsonObject.addProperty("sendAppName", sourceJson.isEnabled)

        return jsonObject
    }

    /**
     * All fields are read eagerly, so a missing key makes construction fail.
     */
    private class InstallSettingsData(json: JsonObject) : ScanSettings {
        override val interval: Int = json.get("maxDays").asInt
        override val allowedSources: List<AppType> = json.get("installTypes").asJsonArray.map {
            AppType.fromCode(gson.fromJson(it, integerType))
        }
        override val packageEvents: List<PackageChangeType> = json.get("appStates").asJsonArray.map {
            PackageChangeType.fromCode(gson.fromJson(it, integerType))
        }
        override val isEnabled: Boolean = json.get("sendAppName").asBoolean
    }

}
