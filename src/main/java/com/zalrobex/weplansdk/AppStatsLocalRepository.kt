/*
 * Persists app-stats sending state in a string preference store. It keeps the last sent dates for
 * four data series and the data-retention policy, each as one JSON string under its own key. Reads
 * go through in-memory caches that are filled on the first successful load. Writes update the
 * store and then the cache. One shared Gson instance sends both types through custom adapters,
 * which write plain JSON objects and read them back into lazily parsed views.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AppStatsLocalRepository(
    private val preferences: PreferenceStore
) : AppStatsDateRepository {

    /**
     * Four per-series dates, read back one at a time by the getters and always written together by
     * setDateRange.
     */
    private interface SentDates {
        val dataDailyDate: WeplanDate
        val usageDailyDate: WeplanDate
        val usageWeeklyDate: WeplanDate
        val usageMonthlyDate: WeplanDate
    }

    /**
     * Returned when nothing is stored; each getter builds a new date from 0 on every call.
     */
    private object EmptySentDates : SentDates {
        override val dataDailyDate: WeplanDate get() = WeplanDate(0)
        override val usageDailyDate: WeplanDate get() = WeplanDate(0)
        override val usageWeeklyDate: WeplanDate get() = WeplanDate(0)
        override val usageMonthlyDate: WeplanDate get() = WeplanDate(0)
    }

    private class StoredSentDates(
        override val dataDailyDate: WeplanDate,
        override val usageDailyDate: WeplanDate,
        override val usageWeeklyDate: WeplanDate,
        override val usageMonthlyDate: WeplanDate
    ) : SentDates

    /**
     * Stays null while the preference is missing or empty, so each later read queries the store
     * again until a value has been saved or loaded.
     */
    private var cachedSettings: DataRetentionPolicy? = null

    private var cachedDates: SentDates? = null
    private val dates: SentDates
        get() = cachedDates ?: loadDates()?.also { cachedDates = it } ?: EmptySentDates

    /**
     * The default policy is returned but never cached, so a later read can still pick up a stored
     * value.
     */
    override var settings: DataRetentionPolicy
        get() = cachedSettings ?: loadSettings()?.also { cachedSettings = it }
        ?: DataRetentionPolicy.DefaultDataRetentionPolicy.INSTANCE
        set(policy) {
            // If Gson returns null, the preference is left unchanged, yet the cache below still
            // takes the new policy.
            gson.toJson(policy, DataRetentionPolicy::class.java)?.let { preferences.setStringPreference(SETTINGS_KEY, it) }
            cachedSettings = policy
        }

    override fun setDateRange(
        dataDaily: WeplanDate,
        usageDaily: WeplanDate,
        usageWeekly: WeplanDate,
        usageMonthly: WeplanDate
    ) {
        val sentDates = StoredSentDates(dataDaily, usageDaily, usageWeekly, usageMonthly)
        // SentDates is passed as the declared type, so the hierarchy adapter, not field
        // reflection, writes the four millis values.
        gson.toJson(sentDates, SentDates::class.java)?.let { preferences.setStringPreference(SENT_DATES_KEY, it) }
        cachedDates = sentDates
    }

    override fun getDataDailySentDate(): WeplanDate = dates.dataDailyDate

    override fun getUsageDailySentDate(): WeplanDate = dates.usageDailyDate

    override fun getUsageWeeklySentDate(): WeplanDate = dates.usageWeeklyDate

    override fun getUsageMonthlySentDate(): WeplanDate = dates.usageMonthlyDate

    private fun loadDates(): SentDates? {
        // An empty string, the default for a missing key, means nothing was saved and yields null,
        // which makes the dates getter fall back to EmptySentDates.
        val rawDates = preferences.getStringPreference(SENT_DATES_KEY, "")
        return if (rawDates.isNotEmpty()) {
            gson.fromJson(rawDates, SentDates::class.java)
        } else {
            null
        }
    }

    private fun loadSettings(): DataRetentionPolicy? {
        val rawConfig = preferences.getStringPreference(SETTINGS_KEY, "")
        return if (rawConfig.isNotEmpty()) {
            gson.fromJson(rawConfig, DataRetentionPolicy::class.java)
        } else {
            null
        }
    }

    companion object {
        private const val SENT_DATES_KEY = "AppStatsSentDates"
        private const val SETTINGS_KEY = "AppStatsRemoteSettings"
        /**
         * Built once on first use and shared by all instances. Fields without Expose are skipped,
         * but the two hierarchy adapters handle every subtype of SentDates and
         * DataRetentionPolicy, including StoredSentDates.
         */
        private val gsonLazy by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(DataRetentionPolicy::class.java, AppStatsSettingsAdapter())
                .registerTypeHierarchyAdapter(SentDates::class.java, SentDatesAdapter())
                .create()
        }
    }

    private val gson
        get() = gsonLazy

    private class SentDatesAdapter : JsonSerializer<SentDates>, JsonDeserializer<SentDates> {

        /**
         * For dates holding 1000, 2000, 3000 and 4000 millis, this writes
         * {"dataDaily":1000,"usageDaily":2000,"usageWeekly":3000,"usageMonthly":4000}.
         */
        override fun serialize(src: SentDates?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            if (src == null) return null
            return JsonObject().apply {
                addProperty("dataDaily", src.dataDailyDate.millis)
                addProperty("usageDaily", src.usageDailyDate.millis)
                addProperty("usageWeekly", src.usageWeeklyDate.millis)
                addProperty("usageMonthly", src.usageMonthlyDate.millis)
            }
        }

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SentDates? {
            // A non-object element fails at the cast; no field values are read here.
            return json?.let { DeserializeSentDates(it as JsonObject) }
        }

        private class DeserializeSentDates(json: JsonObject) : SentDates {

            /**
             * Each key is read only on first access, so a missing or non-numeric entry surfaces
             * when that getter is called, not when the dates are loaded.
             */
            override val dataDailyDate by lazy { WeplanDate(json["dataDaily"].asLong) }
            override val usageDailyDate by lazy { WeplanDate(json["usageDaily"].asLong) }
            override val usageWeeklyDate by lazy { WeplanDate(json["usageWeekly"].asLong) }
            override val usageMonthlyDate by lazy { WeplanDate(json["usageMonthly"].asLong) }

        }
    }

    private class AppStatsSettingsAdapter : JsonSerializer<DataRetentionPolicy>, JsonDeserializer<DataRetentionPolicy> {

        override fun serialize(src: DataRetentionPolicy?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            if (src == null) return null

            return JsonObject().apply {
                // Keys here must match those read by AppStatsRemoteSettings below, or stored
                // settings cannot be read back.
                addProperty("fineGrained", src.shouldGetFineGrainData())
                addProperty("dataMaxDays", src.getDataMaxDays())
                addProperty("usageMaxDays", src.getUsageMaxDays())
                addProperty("usageMaxWeeks", src.getUsageMaxWeeks())
                addProperty("usageMaxMonths", src.getUsageMaxMonths())
            }
        }

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DataRetentionPolicy? {
            return json?.let { AppStatsRemoteSettings(json as JsonObject) }
        }

        private class AppStatsRemoteSettings(json: JsonObject) : DataRetentionPolicy {
            /**
             * Like the sent dates, each value is parsed from the JSON object on its first call and
             * then reused.
             */
            private val fineGrain by lazy { json["fineGrained"].asBoolean }
            private val maxDataDays by lazy { json["dataMaxDays"].asInt }
            private val maxUsageDays by lazy { json["usageMaxDays"].asInt }
            private val maxUsageWeeks by lazy { json["usageMaxWeeks"].asInt }
            private val maxUsageMonths by lazy { json["usageMaxMonths"].asInt }
            override fun shouldGetFineGrainData(): Boolean = fineGrain
            override fun getDataMaxDays(): Int = maxDataDays
            override fun getUsageMaxDays(): Int = maxUsageDays
            override fun getUsageMaxWeeks(): Int = maxUsageWeeks
            override fun getUsageMaxMonths(): Int = maxUsageMonths
        }
    }
}
