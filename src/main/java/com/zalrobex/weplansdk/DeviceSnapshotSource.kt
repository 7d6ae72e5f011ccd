package com.zalrobex.weplansdk

/**
 * The device, its Android build and the host app, as the SDK describes itself with them.
 */
interface DeviceSnapshotSource {
    val serial: String
    val carrierName: String
    val networkType: String
    val androidVersion: String
    val apiLevel: String
    val androidBuild: String
    val deviceBrand: String
    val deviceModel: String
    val deviceBuild: String
    val appPackage: String
    val appVersion: String
    val appBuild: String
}
