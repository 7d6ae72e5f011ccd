package com.zalrobex.weplansdk

/**
 * Builds the registration body from this context: one CarrierConfig per SIM and one CellIdentity2
 * per cell identity. Empty SIM or cell lists become empty lists, not missing fields. networkInfo
 * is passed through unchanged.
 */
fun SdkClientContext.toLoginRequest(clientCredentials: Credentials2): SdkRegistrationBody {
    val credentials = ApiCredentials(clientCredentials.key, clientCredentials.secret)
    val device = deviceInfo.let { info ->
        DeviceInfoBody(
            deviceBrand = info.deviceBrand,
            deviceModel = info.deviceModel,
            osVersion = info.osVersion,
            sdkVersionName = info.sdkVersionName,
            sdkVersionCode = info.sdkVersionCode,
            appPackage = info.appPackage,
            appVersionName = info.appVersionName,
            installationId = info.installationId,
            appVersionCode = info.appVersionCode,
            deviceLanguage = info.deviceLanguage,
            deviceTimezone = info.deviceTimezone
        )
    }
    val simInfo = this.simInfo.map {
        CarrierConfig(
            mcc = it.mcc,
            mnc = it.mnc,
            countryIso = it.countryIso,
            carrierName = it.carrierName,
            rlp = it.relationLinePlanId,
            rwd = it.relationWeplanDeviceId,
            slot = it.slotIndex
        )
    }
    val cellInfo = cellIdentities.map { CellIdentity2.fromCellIdentity(it) }
    return SdkRegistrationBody(
        auth = credentials,
        device = device,
        simList = simInfo,
        netConnectionInfo = networkInfo,
        cellList = cellInfo
    )
}
