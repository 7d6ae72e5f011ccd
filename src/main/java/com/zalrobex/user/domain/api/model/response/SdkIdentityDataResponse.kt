/*
 * Gson model of the identity-data reply, read through AccountExtraDataReadable. Only the account
 * id and a device id come from the JSON, and missing parts give 0.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SdkIdentityDataResponse : AccountExtraDataReadable {

    @SerializedName("weplanAccount") @Expose
    private var weplanAccount: WeplanAccountResponse? = null
    @SerializedName("relationWeplanAccountDeviceIdentities") @Expose
    private var relationDeviceIdentities: List<DeviceIdentityResponse>? = null

    override val weplanAccountId: Int
        get() = weplanAccount?.accountId ?: 0
    /**
     * Always 0, since no field maps a line plan id.
     */
    override val relationLinePlanId: Int
        get() = 0
    /**
     * Only the first identity counts, so ids [7, 9] give 7; a null or empty list gives 0.
     */
    override val relationWeplanDeviceId: Int
        get() = relationDeviceIdentities?.getOrNull(0)?.deviceId ?: 0

    private class WeplanAccountResponse {
        @SerializedName("id") @Expose
        val accountId: Int = 0
    }

    private class DeviceIdentityResponse {
        @SerializedName("id") @Expose
        val deviceId: Int = 0
    }
}
