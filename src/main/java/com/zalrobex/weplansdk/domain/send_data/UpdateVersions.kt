/*
 * Builds an identity payload of device, OS, firmware, kernel and app details from the device
 * repository. It pairs that payload with the relation device id read from the account extra data
 * and sends it as a version update. The dataSent flag lets one instance pass shouldSendData at
 * most once: sent and rejected results both set it, and nothing clears it. Each outcome is stored
 * under send_update_versions and logged, and both canSync overloads pass straight through to the
 * given policy.
 */
package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.api.model.RwdVersionsData
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.logger.LoggerPersist
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class UpdateVersions(
    private val sdkDataApiCalls: SdkDataApiCalls,
    private val accountExtraDataProvider: () -> AccountExtraDataReadable,
    private val deviceRepository: DeviceRepository,
    private val syncPolicy: SyncPolicy,
    private val preferencesManager: PreferencesManager
): SendData<RwdVersionsData, EmptyDataResponse>(), SyncPolicy {

    /**
     * Never reset, so a new instance is needed to send versions again.
     */
    private var dataSent = false

    /**
     * The device values and the account extra data are read again on every call, so the payload
     * reflects the state at that moment.
     */
    override fun getData(): RwdVersionsData {
        val updateVersionsRequest =
            IdentityData.Builder()
                .setDeviceModel(deviceRepository.deviceModel)
                .setDeviceManufacturer(deviceRepository.deviceManufacturer)
                .setDeviceBrand(deviceRepository.deviceBrand)
                .setDeviceDisplay(deviceRepository.deviceScreen)
                .setOsVersion(deviceRepository.osVersion)
                .setFirmwareVersion(deviceRepository.firmwareVersion)
                .setFirmwareName(deviceRepository.firmwareName)
                .setKernelVersion(deviceRepository.kernelVersion)
                .setAppVersion(deviceRepository.appVersion)
                .setAppPackage(deviceRepository.appPackage)

        return RwdVersionsData(accountExtraDataProvider().getRelationWeplanDeviceId(), updateVersionsRequest)
    }

    override fun sendData(data: RwdVersionsData): WrapperApi<EmptyDataResponse> {
        return sdkDataApiCalls.updateVersions(data)
    }

    override fun onDataSent(data: RwdVersionsData) {
        dataSent = true
    }

    override fun onDataRejected(data: RwdVersionsData) {
        dataSent = true
    }

    override fun shouldSendData(data: RwdVersionsData): Boolean {
        // The flag is checked before the policy, so once it is set the policy is not asked again;
        // the policy is asked about the built payload rather than about a repository.
        return !dataSent && syncPolicy.canSync(data)
    }

    override fun logDataSent(success: Boolean) {
        preferencesManager.saveBooleanPreference("send_update_versions", success)
        LoggerPersist.Log.info("$success").saveToDatabase("SendData", "UpdateVersions")
    }

    override fun canSync(): Boolean = syncPolicy.canSync()

    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return syncPolicy.canSync(sendableDataRepository)
    }

}
