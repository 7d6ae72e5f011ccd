/*
 * Maps the alarm scheduling part of a server JSON reply onto SyncSettings. Gson fills the private
 * backing fields by their serialized names, and the public overrides read them back, turning the
 * stored interval type code into a ClockType on every read. Each field starts at the matching
 * SyncSettings.DefaultSyncSettings value, so a key the server leaves out keeps that default.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.ClockType
import com.zalrobex.weplansdk.SyncSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AlarmSettingsResponse : SyncSettings {
    @Expose
    @SerializedName("intervalMinutes")
    private val alarmIntervalMinutes: Int = SyncSettings.DefaultSyncSettings.intervalAlarmMinutes

    /**
     * Held as the raw integer code so the JSON carries a plain number; the default is the code of
     * the default interval type.
     */
    @Expose
    @SerializedName("intervalType")
    private val alarmIntervalTypeValue: Int = SyncSettings.DefaultSyncSettings.intervalAlarmType.code

    @Expose
    @SerializedName("syncFirstDelayMillis")
    private val alarmSyncFirstDelayMillis: Long = SyncSettings.DefaultSyncSettings.syncAlarmFirstDelayMillis

    @Expose
    @SerializedName("syncDefaultDelayMillis")
    private val alarmSyncDefaultDelayMillis: Long = SyncSettings.DefaultSyncSettings.syncAlarmDefaultDelayMillis

    @Expose
    @SerializedName("syncDeadlineMillis")
    private val alarmSyncDeadlineMillis: Long = SyncSettings.DefaultSyncSettings.syncAlarmDeadlineMillis
    override val intervalAlarmMinutes: Int
        get() = alarmIntervalMinutes
    /**
     * Converted anew on each access, so the result always reflects whatever code Gson stored.
     */
    override val intervalAlarmType: ClockType
        get() = ClockType.findByCode(alarmIntervalTypeValue)
    override val syncAlarmDeadlineMillis: Long
        get() = alarmSyncDeadlineMillis
    override val syncAlarmDefaultDelayMillis: Long
        get() = alarmSyncDefaultDelayMillis
    override val syncAlarmFirstDelayMillis: Long
        get() = alarmSyncFirstDelayMillis
}
