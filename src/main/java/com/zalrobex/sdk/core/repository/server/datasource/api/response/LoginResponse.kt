/*
 * Holds the login reply decoded by Gson and exposes it through SdkLoginSettings. Every JSON
 * section starts as a default object, so a reply missing a key still yields non-null sections.
 * getSdkAccount builds an account view from the user, slots and sareco sections. getSdkConfig and
 * the two KPI getters return the config and kpiConfig objects as their interfaces. getAuth wraps
 * the auth section into credentials, pairing the Amazon part with kpiEndpoint so that each stream
 * type can be resolved to a stream name.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.AmazonCredential
import com.zalrobex.weplansdk.AuthToken
import com.zalrobex.weplansdk.CredentialHolder
import com.zalrobex.weplansdk.SdkStreamType
import com.zalrobex.weplansdk.KpiSettingProvider
import com.zalrobex.weplansdk.KpiSettingsProvider
import com.zalrobex.weplansdk.SdkAccountReadable
import com.zalrobex.weplansdk.BasicWeplanAccount
import com.zalrobex.weplansdk.SdkPolicySettings
import com.zalrobex.weplansdk.SdkLoginSettings
import com.zalrobex.weplansdk.SubscriptionIdentity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse: SdkLoginSettings {
    @SerializedName("success")
    @Expose
    private var success: Boolean = false

    @SerializedName("user")
    @Expose
    private val user: UserResponse = UserResponse()

    /**
     * The JSON key is "slots". Each entry is a SimsResponse, which already implements
     * SubscriptionIdentity, so the account view returns the list as it is.
     */
    @SerializedName("slots")
    @Expose
    private val sims: List<SimsResponse> = ArrayList()

    @SerializedName("sareco")
    @Expose
    private val sarecoResponse: SarecoResponse = SarecoResponse()

    @SerializedName("auth")
    @Expose
    private val authResponse: AuthResponse = AuthResponse()

    @SerializedName("config")
    @Expose
    private val configResponse: SdkConfigResponse = SdkConfigResponse()

    @SerializedName("kpiConfig")
    @Expose
    private val kpiConfigResponse: KpiConfigResponse = KpiConfigResponse()

    @SerializedName("kpiEndpoint")
    @Expose
    private val kpiEndpoint: KpiEndpointResponse = KpiEndpointResponse()

    /**
     * A new anonymous account is built on each call. It reads the fields of this response live
     * rather than copying them.
     */
    override fun getSdkAccount(): SdkAccountReadable = object: SdkAccountReadable {
        override fun getActiveSdkSubscriptionList(): List<SubscriptionIdentity> = sims

        // Not taken from the reply: each read returns the current time, so two reads give
        // different values.
        override val creationDate: WeplanDate get() = WeplanDateUtils.now()

        // The login reply carries no username or password for the account, so both getters return
        // null.
        override fun getPassword(): String? = null

        override fun getUsername(): String? = null

        override val weplanAccountId: Int get() = user.idWeplanAccount

        override val isOptIn: Boolean get() = sarecoResponse.optIn

        // Validity is decided by SdkAccountHelper, which is given this account view.
        override fun isValid(): Boolean = SdkAccountReadable.SdkAccountHelper.hasActiveSubscription(this)

        override fun isValidOptIn(): Boolean = SdkAccountReadable.SdkAccountHelper.isOptInValid(this)

        // Keeps the interface's default behaviour; the override only forwards to it.
        override fun hasValidWeplanAccount(): Boolean = super.hasValidWeplanAccount()
    }

    override fun getSdkConfig(): SdkPolicySettings {
        return configResponse
    }

    /**
     * The same kpiConfig object serves both the global and the custom KPI settings.
     */
    override fun getSdkGlobalKpiSettings(): KpiSettingProvider {
        return kpiConfigResponse
    }

    override fun getSdkCustomKpiSettings(): KpiSettingsProvider {
        return kpiConfigResponse
    }

    /**
     * A new holder is built on each call. Each credential is rebuilt on every get, and it is null
     * when its part of the auth section is absent.
     */
    override fun getAuth(): CredentialHolder {
        return object: CredentialHolder {
            override fun getAmazonCredential(): AmazonCredential? {
                return authResponse.amazonResponse?.run {
                    NewAmazonCredential(this, kpiEndpoint)
                }
            }

            override fun getApiCredential(): AuthToken? {
                return authResponse.apiResponse?.run {
                    ApiAuthToken(this)
                }
            }
        }
    }

    private class SarecoResponse {
        @SerializedName("optIn")
        @Expose
        val optIn: Boolean = false

    }

    /**
     * Adapts the Amazon part of auth to AmazonCredential. Keys and expiry come from
     * amazonResponse, and stream names come from kpiEndpoint.
     */
    private class NewAmazonCredential(private val amazonResponse: AuthResponse.AmazonResponse,
                                      private val kpiEndpoint: KpiEndpointResponse): AmazonCredential {

        override fun getAccessKeyId(): String {
            return amazonResponse.accessKeyId
        }

        override fun getExpireDate(): WeplanDate {
            // expireTime is wrapped into a new WeplanDate on each call.
            return WeplanDate(amazonResponse.expireTime)
        }

        override fun getKeySecret(): String {
            return amazonResponse.secretKey
        }

        override fun getStreamName(firehoseStream: SdkStreamType): String {
            // This when is used as an expression, so it must cover every SdkStreamType value.
            // Adding a stream without a branch here fails to compile.
            return when(firehoseStream) {
                // Several endpoint fields are named differently from their stream type; for
                // example, Battery reads batteryUsage and MobilitySnapshot reads mobility.
                SdkStreamType.AppCellTraffic -> kpiEndpoint.appCellTraffic
                SdkStreamType.AppThroughput -> kpiEndpoint.appThroughput
                SdkStreamType.GlobalThroughput -> kpiEndpoint.globalThroughput
                SdkStreamType.Battery -> kpiEndpoint.batteryUsage
                SdkStreamType.AppUsage -> kpiEndpoint.appUsage
                SdkStreamType.Ping -> kpiEndpoint.ping
                SdkStreamType.CellData -> kpiEndpoint.cellData
                SdkStreamType.PhoneCall -> kpiEndpoint.phoneCall
                SdkStreamType.ScanWifi -> kpiEndpoint.scanWifi
                SdkStreamType.LocationGroup -> kpiEndpoint.locationGroup
                SdkStreamType.MobilitySnapshot -> kpiEndpoint.mobility
                SdkStreamType.ScreenUsage -> kpiEndpoint.screenUsage
                SdkStreamType.Indoor -> kpiEndpoint.indoor
                SdkStreamType.ActiveSnapshot -> kpiEndpoint.activeSnapshot
                SdkStreamType.NetworkDevices -> kpiEndpoint.networkDevices
                SdkStreamType.AppStats -> kpiEndpoint.appStats
                SdkStreamType.LocationCell -> kpiEndpoint.locationCell
                SdkStreamType.SensorListWindow -> kpiEndpoint.sensorListWindow
                SdkStreamType.MobilityInterval -> kpiEndpoint.mobilityInterval
            }
        }
    }
}
