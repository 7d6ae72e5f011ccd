/*
 * Decodes a Wi-Fi provider lookup reply into RequestResult. The success flag and the error code
 * come from top-level keys. The range data comes from the optional ipRange object, which the
 * getters read through null-safe calls.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.RequestResult
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WifiProviderResponse : RequestResult {

    @SerializedName("success")
    @Expose
    private val success: Boolean = false

    @SerializedName("error")
    @Expose
    private val error: String? = null

    /**
     * Null when ipRange is missing. In that case rangeStart and rangeEnd return empty strings,
     * remoteId returns 0 and ispName returns null.
     */
    @SerializedName("ipRange")
    @Expose
    private val providerInfo: ProviderInfo? = null

    /**
     * False when the success key is absent.
     */
    override val isSuccessful: Boolean get() {
        return success
    }

    fun getError(): RequestResult.RequestResultCode? {
        // With no "error" key this returns null. Otherwise the string is looked up through the
        // RequestResultCode.fromValue.
        return error?.run {
            RequestResult.RequestResultCode.fromValue(this)
        }
    }

    override val rangeStart: String get() {
        return providerInfo?.rangeStart ?: ""
    }

    override val rangeEnd: String get() {
        return providerInfo?.rangeEnd ?: ""
    }

    override val ispName: String? get() {
        return providerInfo?.ispName
    }

    override val remoteId: Int get() {
        return providerInfo?.idIpRange ?: 0
    }

    /**
     * Fields default to empty strings and 0, so a present ipRange with missing keys gives the same
     * values as no ipRange at all. The one exception is ispName, which is empty instead of null.
     */
    private class ProviderInfo {
        @SerializedName("id")
        @Expose
        val idIpRange: Int = 0

        @SerializedName("ispName")
        @Expose
        val ispName: String = ""

        @SerializedName("rangeStart")
        @Expose
        val rangeStart: String = ""

        @SerializedName("rangeEnd")
        @Expose
        val rangeEnd: String = ""
    }
}
