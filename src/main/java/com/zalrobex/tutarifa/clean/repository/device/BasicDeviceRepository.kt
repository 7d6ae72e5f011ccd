package com.zalrobex.tutarifa.clean.repository.device

import android.content.Context
import android.content.pm.PackageManager

import com.zalrobex.tutarifa.classic.utils.AppVersionUtils
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.DeviceRepository
import com.zalrobex.utils.logger.Logger

/**
 * Reads app and device details on each call; nothing is cached here, so every getter queries the
 * system again.
 */
class BasicDeviceRepository(private val context: Context): DeviceRepository {

    override fun getAppPackage(): String = AppVersionUtils.getAppPackage(context)

    override fun getAppVersion(): String = AppVersionUtils.getAppVersion(context).toString()


    /**
     * Looks up this app's own package. A NameNotFoundException is logged rather than thrown, and
     * an empty string is returned instead.
     */
    override fun getAppVersionName(): String {
        var result: String = ""

        try {
            result = context.packageManager.getPackageInfo( context.packageName, 0 ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error(e, "Error getAppVersionName")
        }
        Logger.debug( "getAppVersionName: %s", result )

        return result
    }

    override fun getDeviceBrand(): String = DeviceUtils.getBrand()

    override fun getDeviceManufacturer(): String = DeviceUtils.getManufacturer()

    override fun getDeviceModel(): String = DeviceUtils.getModel()

    override fun getDeviceScreen(): String = DeviceUtils.getDisplaySize(context)

    override fun getDeviceTAC(): String = DeviceUtils.getTAC(context)

    override fun getFirmwareName(): String = DeviceUtils.getBuildId()

    override fun getFirmwareVersion(): String = DeviceUtils.getBuildVersionIncremental()

    override fun getKernelVersion(): String = DeviceUtils.getAndroidAPILevel()

    override fun getOsVersion(): String = OSVersionUtils.getAndroidVersion()


}
