/*
 * Parses two timing values from the server, both defaulting to 0 when the key is missing.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.weplansdk.RemoteSettingsTiming
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RemoteSettingsResponse : RemoteSettingsTiming {

    @Expose
    @SerializedName("cellIdentitySampleTime")
    private var cellIdentitySampleTime: Long = 0L

    override fun getCellIdentitySampleTime(): Long {
        return cellIdentitySampleTime
    }

    /**
     * Filled from the JSON key minSendTime and returned by getRemoteSettingsDelay.
     */
    @Expose
    @SerializedName("minSendTime")
    private var remoteSettingsDelay: Long = 0L

    override fun getRemoteSettingsDelay(): Long {
        return remoteSettingsDelay
    }
}
