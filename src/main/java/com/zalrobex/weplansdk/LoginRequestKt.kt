package com.zalrobex.weplansdk

/**
 * Builds the registration body from this context: one SimInfoBody per SIM and one CellIdentity2
 * per cell identity. Empty SIM or cell lists become empty lists, not missing fields. networkInfo
 * is passed through unchanged.
 */
fun SdkClientContext.toLoginRequest(clientCredentials: Credentials2): SdkRegistrationBody {
    val credentials = ApiCredentials(clientCredentials.clientId, clientCredentials.clientSecret)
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
        SimInfoBody(
            mcc = it.mcc,
            mnc = it.mnc,
            countryIso = it.countryIso,
            carrierName = it.carrierName,
            relationLinePlanId = it.relationLinePlanId,
            relationWeplanDeviceId = it.relationWeplanDeviceId,
            slotIndex = it.slotIndex
        )
    }
    val cellInfo = cellIdentities.map { CellIdentity2.fromCellIdentity(it) }
    return SdkRegistrationBody(
        credentials = credentials,
        device = device,
        simInfo = simInfo,
        networkInfo = networkInfo,
        cellInfo = cellInfo
    )
}
