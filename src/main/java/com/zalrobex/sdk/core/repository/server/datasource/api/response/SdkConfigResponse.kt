/*
 * Decodes the SDK config section of the login reply and exposes it as SdkPolicySettings. Each JSON
 * key maps to its own response object, created with defaults so an absent key still gives a usable
 * section. Most getters return those objects directly as their interfaces. The mobility interval
 * and sensor window getters both read from the single mobility object.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.sdk.core.repository.server.datasource.api.response.config.CoverageLocationResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.config.FirehoseResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.config.ProfileLocationResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.config.RemoteSettingsResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.config.TriggerResponse
import com.zalrobex.weplansdk.CoverageSettingsHolder
import com.zalrobex.weplansdk.FirehoseSyncPolicy
import com.zalrobex.weplansdk.MobilityAwareLocationRepository
import com.zalrobex.weplansdk.MobilityIntervalSettings
import com.zalrobex.weplansdk.RemoteSettingsTiming
import com.zalrobex.weplansdk.SensorConfig
import com.zalrobex.weplansdk.SdkPolicySettings
import com.zalrobex.weplansdk.SyncSettings
import com.zalrobex.weplansdk.TriggerAvailability
import com.zalrobex.weplansdk.WifiProviderSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SdkConfigResponse: SdkPolicySettings {
    @SerializedName("firehose")
    @Expose
    private val firehose: FirehoseResponse = FirehoseResponse()

    @SerializedName("profileCoverageLocation")
    @Expose
    private val profileCoverageLocation: CoverageLocationResponse = CoverageLocationResponse()

    /**
     * Decoded as a ProfileLocationResponse but returned as
     * MobilityAwareLocationRepository.ProfileProvider by getProfileMobilityLocationSettings.
     */
    @SerializedName("profileMobilityLocation")
    @Expose
    private val profileMobilityLocation: ProfileLocationResponse = ProfileLocationResponse()

    @SerializedName("trigger")
    @Expose
    private val trigger: TriggerResponse = TriggerResponse()

    @SerializedName("settings")
    @Expose
    private val settings: RemoteSettingsResponse = RemoteSettingsResponse()

    @SerializedName("wifiProvider")
    @Expose
    private val wifiProvider: WifiProviderSettingsResponse = WifiProviderSettingsResponse()

    /**
     * The JSON key is "alarm", while the getter exposes this section as SyncSettings.
     */
    @SerializedName("alarm")
    @Expose
    private val alarmSettingsResponse: AlarmSettingsResponse = AlarmSettingsResponse()

    /**
     * Holds both the interval and the sensor settings; getMobilityIntervalSettings and
     * getSensorListWindowSettings each delegate to it.
     */
    @SerializedName("mobility")
    @Expose
    private val mobilityResponse: MobilityResponse = MobilityResponse()

    /**
     * The getters return the decoded objects themselves, not copies, so callers see the same
     * instance on every call.
     */
    override fun getFirehoseSettings(): FirehoseSyncPolicy = firehose

    override fun getProfileCoverageLocation(): CoverageSettingsHolder = profileCoverageLocation

    override fun getProfileMobilityLocationSettings(): MobilityAwareLocationRepository.ProfileProvider = profileMobilityLocation

    override fun getTrigger(): TriggerAvailability = trigger

    override fun getRemoteSettings(): RemoteSettingsTiming = settings

    /**
     * Delegating here keeps the mobility JSON nested: the interval settings are read from
     * mobility.interval rather than from the top level.
     */
    override fun getMobilityIntervalSettings(): MobilityIntervalSettings =
        mobilityResponse.getMobilityIntervalSettings()

    override fun getWifiProviderSettings(): WifiProviderSettings = wifiProvider

    override fun getSensorListWindowSettings(): SensorConfig =
        mobilityResponse.getSensorListWindowSettings()

    override fun getAlarmSettings(): SyncSettings = alarmSettingsResponse
}
