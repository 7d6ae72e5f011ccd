/*
 * Parses Wi-Fi scan settings into WifiScanSettings, with literal defaults of a limit of 5, an RSSI
 * floor of -65 and two ban times.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

import com.zalrobex.weplansdk.WifiScanSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ScanWifiResponse : WifiScanSettings {

    @Expose
    @SerializedName("maxWifi")
    val rawLimit: Int = 5

    override fun getLimit(): Int {
        return rawLimit
    }

    /**
     * 10 * 60 * 1000L is 600000 milliseconds, ten minutes. The trailing L makes the product a
     * Long.
     */
    @Expose
    @SerializedName("banTime")
    val rawBanTime: Long = 10 * 60 * 1000L

    override fun getBanTimeInMillis(): Long {
        return rawBanTime
    }

    /**
     * The forced-scan ban time is a separate key with the same ten-minute default.
     */
    @Expose
    @SerializedName("forceScanBanTime")
    val rawForceScanBanTime: Long = 10 * 60 * 1000L

    override fun getForceScanWifiBanTimeInMillis(): Long {
        return rawForceScanBanTime
    }

    @Expose
    @SerializedName("minWifiRssi")
    val rawMinWifiRssi: Int = -65

    override fun getMinRssi(): Int {
        return rawMinWifiRssi
    }

}
