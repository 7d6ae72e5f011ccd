/*
 * Adds IMEI lookups to a wrapped DeviceRepository, whose members are forwarded by Kotlin
 * delegation. The IMEI getters read the SIMInfo singleton taken at construction and turn null into
 * an empty string.
 */
package com.zalrobex.tutarifa.clean.repository.device

import com.zalrobex.tutarifa.classic.utils.SIMInfo
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.DeviceRepository
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.FullDeviceRepository

class DeviceDataRepository(
        private val deviceRepository: DeviceRepository): FullDeviceRepository, DeviceRepository by deviceRepository {
    private val simInfo: SIMInfo = SIMInfo.getInstance()

    override fun getImei1(): String = this.simInfo.imeiSIM1 ?: ""

    override fun getImei2(): String = this.simInfo.imeiSIM2 ?: ""

}
