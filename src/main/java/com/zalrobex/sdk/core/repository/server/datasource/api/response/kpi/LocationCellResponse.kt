/*
 * Parses the location and cell part of the server's settings and exposes it as NetworkSettings.
 * Every raw field defaults to the value in NetworkSettings.DefaultNetworkSettings, so keys missing
 * from the JSON leave those defaults in place.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.NetworkSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class LocationCellResponse : NetworkSettings {

    @Expose
    @SerializedName("locationMinAccuracy")
    val rawLocationMinAccuracy: Int = NetworkSettings.DefaultNetworkSettings.locationMinAccuracy

    /**
     * Arrives under "locationMaxElapsedTime" but is served as locationMaxTimeElapsedMillis. The
     * getters below only return the raw fields.
     */
    @Expose
    @SerializedName("locationMaxElapsedTime")
    val rawLocationMaxElapsedTime: Int = NetworkSettings.DefaultNetworkSettings.locationMaxTimeElapsedMillis

    @Expose
    @SerializedName("locationGeohashLevel")
    val rawGeohashLevel: Int = NetworkSettings.DefaultNetworkSettings.locationGeohashLevel

    @Expose
    @SerializedName("cellBanTime")
    val rawCellBanTime: Long = NetworkSettings.DefaultNetworkSettings.cellBanTime

    override val cellBanTime: Long get() {
        return rawCellBanTime
    }

    override val locationGeohashLevel: Int get() {
        return rawGeohashLevel
    }

    override val locationMaxTimeElapsedMillis: Int get() {
        return rawLocationMaxElapsedTime
    }

    override val locationMinAccuracy: Int get() {
        return rawLocationMinAccuracy
    }


}
