/*
 * Implements SdkDataSource by turning its requests into async calls on a login API or a firehose
 * processor. Login and token login both fetch the SDK account first. They then build a login
 * request from the stored identity and the client credentials. sendData wraps a syncable list into
 * a NetworkInfoPayload and sends it to the firehose when that is enabled, otherwise to the API.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class ServerRequestFactory(
        private val context: Context,
        private val api: LoginRepository,
        private val firehose: KpiEventProcessor,
        private val sdkIdentityRepository: SingleValueProvider,
        private val clientCredentials: ClientCredentials,
        private val sdkAccountRepository: SdkAccountRepository
) : SdkDataSource {

    override fun getEvents(): AsyncRequest<SdkLoginSettings> {
        // The account lookup runs before the login request is built; its return value is not used
        // here.
        sdkAccountRepository.getSdkAccount()

        return api.login(sdkIdentityRepository.get().toLoginRequest(clientCredentials)) as AsyncRequest<SdkLoginSettings>
    }

    @Suppress("UNCHECKED_CAST")
    private fun <DATA> castKpiData(data: NetworkInfoPayload<DATA>): NetworkInfoPayload<Any> {
        return data as NetworkInfoPayload<Any>
    }

    private fun <DATA: KpiData> toKpiData(data: SyncableDataList<DATA>, useFirehose: Boolean): NetworkInfoPayload<List<DATA>> {
        val versionCode = data.sdkVersionCode
        val sdkVersionName = data.getSdkVersionName()
        val deviceInfo = data.simConnectionStatus
        val dataList = data.dataList

        return NetworkInfoPayload(context, dataList, deviceInfo, versionCode, sdkVersionName, useFirehose)
    }

    override fun <DATA> sendData(data: SyncableDataList<DATA>, kpi: SnapshotType<*, *>): AsyncRequest<Any?> where DATA : KpiData {
        // isEnabled is read once, so the payload's firehose flag and the chosen destination always
        // agree.
        val useFirehose = firehose.isEnabled()
        val kpiData = castKpiData(toKpiData(data, useFirehose))
        return if (useFirehose) {
            firehose.createKpiSource(kpiData, kpi) as AsyncRequest<Any?>
        } else {
            api.createKpiSource(kpiData, kpi) as AsyncRequest<Any?>
        }
    }

    override fun getIpRange(ipProviderUrl: String, ip: String): AsyncRequest<RequestResult> {
        return this.api.getWifiProviders(ipProviderUrl, ip) as AsyncRequest<RequestResult>
    }

    override fun getEventStream(): AsyncRequest<SdkLoginSettings> {
        sdkAccountRepository.getSdkAccount()
        // Same steps as getEvents, but the request goes through loginWithToken.
        return api.loginWithToken(sdkIdentityRepository.get().toLoginRequest(clientCredentials)) as AsyncRequest<SdkLoginSettings>
    }
}
