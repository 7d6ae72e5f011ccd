/*
 * Declares read-only string properties describing the device, its OS, firmware and screen, and the
 * running app's package and version.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.repository

interface DeviceRepository {
    val osVersion: String
    val deviceManufacturer: String
    val deviceModel: String
    val deviceBrand: String
    val firmwareVersion: String
    val firmwareName: String
    val kernelVersion: String
    val appPackage: String
    val appVersion: String
    val appVersionName: String
    val deviceScreen: String
    val deviceTAC: String
}
