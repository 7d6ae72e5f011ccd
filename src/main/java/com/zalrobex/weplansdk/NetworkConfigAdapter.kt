/*
 * Converts WifiProviderSettings to and from a JSON object with the keys "ssidInfoEnabled",
 * "remoteDatabaseTimestamp" and "ipProviderList". Serializing copies the three values out.
 * Deserializing does not parse at once: it wraps the JsonObject in a view that reads each field on
 * first access and falls back to the DEFAULT settings when that field's key is absent.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NetworkConfigAdapter : JsonSerializerDeserializer<WifiProviderSettings> {

    /**
     * Because reading is lazy, a malformed value throws only when its getter is first called, not
     * during deserialize.
     */
    private class NetworkConfigData(private val json: JsonObject) : WifiProviderSettings {

        private val remoteDatabaseDateValue: WeplanDate by lazy {readRemoteDatabaseDate()}
        private val ssidInfoEnabledValue: Boolean by lazy { readSsidInfoEnabled() }

        private val ipProviderUrlListValue: List<String> by lazy {readIpProviderUrlList()}

        override fun getRemoteDatabaseDate(): WeplanDate = remoteDatabaseDateValue
        override fun isSsidInfoEnabled(): Boolean = ssidInfoEnabledValue
        override fun getIpProviderUrlList(): List<String> = ipProviderUrlListValue

        private fun readIpProviderUrlList(): List<String> {
            // An absent key takes the default list, like the other two fields.
            return gson.fromJson<List<String>>(json.getAsJsonArray("ipProviderList"), listType)
                ?: WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT.ipProviderUrlList
        }

        private fun readRemoteDatabaseDate(): WeplanDate {
            // Reads back the millis written by serialize, so a stored 1500 becomes
            // WeplanDate(1500).
            return json.get("remoteDatabaseTimestamp")?.asLong?.let {
                WeplanDate(it)
            } ?: WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT.remoteDatabaseDate
        }

        private fun readSsidInfoEnabled(): Boolean {
            return json.get("ssidInfoEnabled")?.asBoolean ?: WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT.isSsidInfoEnabled
        }

    }

    companion object {

        private val gsonLazy = lazy {
            GsonBuilder().create()
        }

        private val gson by gsonLazy

        /**
         * The TypeToken keeps the List<String> element type, which a plain List class would lose
         * to erasure, and is used both to read and to write the provider list.
         */
        private val listType: Type = object : TypeToken<List<String>>() {}.type

    }

    override fun serialize(networkConfig: WifiProviderSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return networkConfig?.let {
            JsonObject().apply {
                addProperty("ssidInfoEnabled", it.isSsidInfoEnabled)
                addProperty("remoteDatabaseTimestamp", it.remoteDatabaseDate.millis)
                add("ipProviderList", gson.toJsonTree(it.ipProviderUrlList, listType))
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WifiProviderSettings? {
        // A JSON element that is not an object throws ClassCastException here, and a null input
        // gives null.
        return json?.let { NetworkConfigData(it as JsonObject) }
    }


}
