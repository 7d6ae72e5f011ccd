/*
 * Describes traffic thresholds and per-session limits, with JSON conversion shared by every
 * implementation through one lazily built Gson. That Gson sends any SessionSettings subtype to
 * ThresholdSettingsAdapter and skips fields without @Expose. DefaultSettings supplies the fallback
 * values.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

interface SessionSettings {

    val thresholdDownloadBytes: Long
    val thresholdUploadBytes: Long
    val minTotaDownloadBytes: Long
    val minTotaUploadBytes: Long
    val maxInvalidEventsPerSession: Int
    val maxSnapshotsPerSession: Int

    val isDefaultSetting: Boolean
        get() = false

    /**
     * Serialization is keyed to the interface type, so every implementation goes through the same
     * adapter.
     */
    fun toJsonString(): String = serializer.toJson(this, SessionSettings::class.java)

    companion object SettingsSerializer {
        private val serializer: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(SessionSettings::class.java, ThresholdSettingsAdapter())
                .create()
        }

        fun fromJson(json: String?): SessionSettings? {
            // A null string yields null rather than an exception.
            return json?.let { serializer.fromJson(it, SessionSettings::class.java) }
        }
    }

    object DefaultSettings : SessionSettings {
        override val thresholdDownloadBytes: Long
            get() = 1024 * 100 // 100 Kb
        override val thresholdUploadBytes: Long
            get() = 1024 * 100 // 100 Kb
        override val minTotaDownloadBytes: Long
            get() = 0
        override val minTotaUploadBytes: Long
            get() = 0
        override val maxInvalidEventsPerSession: Int
            get() = 5
        /**
         * The largest Int, so a session's snapshot count can never exceed this limit.
         */
        override val maxSnapshotsPerSession: Int
            get() = Integer.MAX_VALUE
        /**
         * Returns true here, against the interface default of false.
         */
        override val isDefaultSetting: Boolean
            get() = true
    }
}
