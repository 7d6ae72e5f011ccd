/*
 * Builds the request body for network info uploads by extending the base SDK payload with
 * connection, SIM and operator details. Every value is computed once in the constructor from the
 * context and the SIM status. Gson serialises only the annotated fields under their given names.
 * The mcc and mnc fields are derived from the operator strings declared above them, so their
 * declaration order matters.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The firehose flag is a constructor property and is serialised directly.
 */
class NetworkInfoPayload<DATA>(
    context: Context,
    data: DATA,
    simConnectionStatus: SimConnectionStatus,
    sdkVersionCode: Int, sdkVersionName: String,
    @Expose
    @SerializedName("firehose")
    private val firehose: Boolean
): SdkRequestPayload<DATA>(
    context = context,
    events = data,
    sdkVersion = sdkVersionCode,
    sdkVersionName = sdkVersionName
) {

    /**
     * Reads the current connection type once at construction, so the payload reports the
     * connection at build time, not at send time.
     */
    @Expose
    @SerializedName("wifi")
    private val isWifi = ConnectionTypeResolver(context).getConnectionType().isWifi()

    @Expose
    @SerializedName("subscriptionType")
    private val subscriptionType = simConnectionStatus.simInfo.code

    @Expose
    @SerializedName("nci")
    private val cellIdentity = simConnectionStatus.subscriberId

    @Expose
    @SerializedName("operator")
    private val networkOperator: String = simConnectionStatus.networkOperator

    @Expose
    @SerializedName("operatorName")
    private val networkOperatorName: String = simConnectionStatus.networkOperatorName

    @Expose
    @SerializedName("simCountryIso")
    private val simCountryIso: String = simConnectionStatus.deviceId

    @Expose
    @SerializedName("simOperator")
    private val simOperator: String = simConnectionStatus.simOperator

    @Expose
    @SerializedName("simOperatorName")
    private val simOperatorName: String = simConnectionStatus.simOperatorName

    // First three digits of the network operator code, falling back to the SIM operator
    @Expose
    @SerializedName("mcc")
    private val mcc = if (networkOperator.length > 3) networkOperator.substring(0, 3).toInt()
    else {
        if (simOperator.length > 3) simOperator.substring(0, 3).toInt()
        else null
    }

    // Remaining digits after the first three, with the same fallback
    @Expose
    @SerializedName("mnc")
    private val mnc = if (networkOperator.length > 3) networkOperator.substring(3).toInt()
    else {
        if (simOperator.length > 3) simOperator.substring(3).toInt()
        else null
    }


}
