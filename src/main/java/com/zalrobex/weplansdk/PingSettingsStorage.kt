/*
 * Persists ping test settings as separate preferences and reads them back as a WebTestSettings
 * snapshot. set writes the URL list as a JSON string array, plus the count, interval, ban time and
 * save flag, each under a fixed key. get builds a PingSettingsData that reads every key once, when
 * it is constructed. Later writes are therefore seen only by a new get call.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class PingSettingsStorage(context: Context): Holder<PingSettingsStorage.PingSettingsData> {

    /**
     * The preference store is resolved from the repository provider on first access, not when the
     * storage is created.
     */
    private val preferencesLazy = lazy { context.getRepositoryProvider().getPreferenceStore() }
    private val preferences: PreferenceStore by preferencesLazy

    private companion object {

        val gsonLazy = lazy { RegistryGsonFactory.createGson(emptyList()) }
        val gson: Gson by gsonLazy
    }

    override fun set(pingSettings: WebTestSettings) {
        with(preferences) {
            setStringPreference(PingSettingsData.PING_URL_LIST_KEY, gson.toJson(pingSettings.getUrlList().toTypedArray(), UrlListType().type))
            setIntPreference(PingSettingsData.PING_COUNT_KEY, pingSettings.getCount())
            // The interval is stored in milliseconds and truncated by toLong: 1.2345 seconds
            // becomes 1234, which reads back as 1.234.
            setLongPreference(PingSettingsData.PING_TIME_INTERVAL_MILLIS_KEY, (pingSettings.getIntervalInSeconds() * 1000).toLong())
            setIntPreference(PingSettingsData.PING_BAN_TIME_KEY, pingSettings.getBanTimeInMinutes())
            setBooleanPreference(PingSettingsData.PING_HAVE_TO_SAVE_KEY, pingSettings.saveRecords())
        }
    }

    /**
     * Never returns null; a new object is built from the current preferences on every call.
     */
    override fun get(): PingSettingsData? {
        return PingSettingsData(preferences, gson)
    }

    private class UrlListType : TypeToken<Array<String?>?>()

    class PingSettingsData(preferencesManager: PreferenceStore, gson: Gson) : WebTestSettings {

        /**
         * Missing keys fall back to defaults: the empty JSON array gives no URLs, and the count,
         * interval and ban time become 0.
         */
        private val urlListJson = preferencesManager.getStringPreference(PING_URL_LIST_KEY, "[]")
        private val urlList = RegistryGsonFactory.createGson().fromJson<Array<String>>(urlListJson, PingUrlListType().type).toList()
        private val count = preferencesManager.getIntPreference(PING_COUNT_KEY, 0)
        private val intervalInSeconds = preferencesManager.getLongPreference(PING_TIME_INTERVAL_MILLIS_KEY, 0).toDouble() / 1000
        private val banTimeInMinutes = preferencesManager.getIntPreference(PING_BAN_TIME_KEY, 0)

        override fun getUrlList(): List<String> {
            return urlList
        }

        override fun getCount() = count

        override fun getIntervalInSeconds() = intervalInSeconds

        override fun getBanTimeInMinutes() = banTimeInMinutes

        private class PingUrlListType : TypeToken<Array<String>>()

        /**
         * When no flag is stored, the saveRecords value of the default web test settings is used.
         */
        private val saveRecords = preferencesManager.getBooleanPreference(PING_HAVE_TO_SAVE_KEY, WebTestSettings.DefaultWebTestSettings.saveRecords())
        override fun saveRecords(): Boolean {
            return saveRecords
        }

        companion object {
            const val PING_URL_LIST_KEY = "ping_url_list"
            const val PING_COUNT_KEY = "ping_count"
            const val PING_TIME_INTERVAL_MILLIS_KEY = "ping_interval_millis"
            const val PING_BAN_TIME_KEY = "ping_ban_time"
            const val PING_HAVE_TO_SAVE_KEY = "ping_save_records"
        }
    }
}
