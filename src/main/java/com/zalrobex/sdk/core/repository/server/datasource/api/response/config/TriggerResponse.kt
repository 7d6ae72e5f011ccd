/*
 * Parses which triggers the server enables, bad accuracy and Wi-Fi scan. Both default to false, so
 * a trigger stays unavailable unless the JSON sets it to true.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.weplansdk.TriggerAvailability
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TriggerResponse:TriggerAvailability {

    @Expose
    @SerializedName("badAccuracy")
    val badAccuracy: Boolean = false

    @Expose
    @SerializedName("scanWifi")
    val scanWifi: Boolean = false

    override fun isBadAccuracyTriggerAvailable(): Boolean = badAccuracy

    override fun isScanWifiTriggerAvailable(): Boolean = scanWifi
}
