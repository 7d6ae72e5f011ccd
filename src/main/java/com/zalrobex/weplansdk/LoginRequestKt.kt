package com.zalrobex.weplansdk

/**
 * Builds the registration body from this context: one CarrierConfig per SIM and one RegistrationCellIdentity
 * per cell identity. Empty SIM or cell lists become empty lists, not missing fields. networkInfo
 * is passed through unchanged.
 */
fun SimInfoProvider.toLoginRequest(clientCredentials: ClientCredentials): SdkRegistrationBody {
    val credentials = ApiCredentials(clientCredentials.key, clientCredentials.secret)
    val device = networkState.let { info ->
        DeviceInfoBody(
            brand = info.deviceBrand,
            display = info.networkType,
            manufacturer = info.carrierName,
            model = info.deviceModel,
            tac = info.serial,
            appPackage = info.appPackage,
            appVersion = info.appVersion,
            firmwareName = info.deviceBuild,
            firmwareVersion = info.androidBuild,
            kernelVersion = info.apiLevel,
            osVersion = info.androidVersion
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
    val cellInfo = cells.map { RegistrationCellIdentity.fromCellIdentity(it) }
    return SdkRegistrationBody(
        auth = credentials,
        device = device,
        simList = simInfo,
        netConnectionInfo = networkInfo,
        cellList = cellInfo
    )
}
