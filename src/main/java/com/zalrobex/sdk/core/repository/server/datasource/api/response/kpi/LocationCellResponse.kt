package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.NetworkSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Location and cell settings. Every field defaults to DefaultNetworkSettings, so absent keys keep
 * those values.
 */
internal class LocationCellResponse : NetworkSettings {

    @Expose
    @SerializedName("locationMinAccuracy")
    val rawLocationMinAccuracy: Int = NetworkSettings.DefaultNetworkSettings.getLocationMinAccuracy()

    /**
     * The key has no unit, but the getter treats it as milliseconds. An Int holds at most about
     * 24.8 days of milliseconds.
     */
    @Expose
    @SerializedName("locationMaxElapsedTime")
    val rawLocationMaxElapsedTime: Int = NetworkSettings.DefaultNetworkSettings.getLocationMaxTimeElapsedMillis()

    @Expose
    @SerializedName("locationGeohashLevel")
    val rawGeohashLevel: Int = NetworkSettings.DefaultNetworkSettings.getLocationGeohashLevel()

    @Expose
    @SerializedName("cellBanTime")
    val rawCellBanTime: Long = NetworkSettings.DefaultNetworkSettings.getCellBanTime()

    override fun getCellBanTime(): Long {
        return rawCellBanTime
    }

    override fun getLocationGeohashLevel(): Int {
        return rawGeohashLevel
    }

    override fun getLocationMaxTimeElapsedMillis(): Int {
        return rawLocationMaxElapsedTime
    }

    override fun getLocationMinAccuracy(): Int {
        return rawLocationMinAccuracy
    }


}
