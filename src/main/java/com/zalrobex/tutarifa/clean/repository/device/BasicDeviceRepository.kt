/*
 * Supplies app and device identity values for the domain DeviceRepository contract by delegating
 * each property to AppVersionUtils, OSVersionUtils or DeviceUtils, passing the held Context where
 * needed. Every property is a getter, so values are read afresh on each access and nothing is
 * cached.
 */
package com.zalrobex.tutarifa.clean.repository.device

import android.content.Context
import android.content.pm.PackageManager

import com.zalrobex.tutarifa.classic.utils.AppVersionUtils
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.DeviceRepository
import com.zalrobex.utils.logger.Logger

class BasicDeviceRepository(private val context: Context): DeviceRepository {

    override val appPackage: String get() = AppVersionUtils.getAppPackage(context)

    override val appVersion: String get() = AppVersionUtils.getAppVersion(context).toString()


    /**
     * Reads versionName for the app's own package. If the lookup throws NameNotFoundException, it
     * is logged and the empty string is returned; the result is logged at debug level either way.
     */
    override val appVersionName: String get() {
        var result: String = ""

        try {
            result = context.packageManager.getPackageInfo( context.packageName, 0 ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error(e, "Error getAppVersionName")
        }
        Logger.debug( "getAppVersionName: %s", result )

        return result
    }

    override val deviceBrand: String get() = DeviceUtils.getBrand()

    override val deviceManufacturer: String get() = DeviceUtils.getManufacturer()

    override val deviceModel: String get() = DeviceUtils.getModel()

    override val deviceScreen: String get() = DeviceUtils.getDisplaySize(context)

    override val deviceTAC: String get() = DeviceUtils.getTAC(context)

    override val firmwareName: String get() = DeviceUtils.getBuildId()

    override val firmwareVersion: String get() = DeviceUtils.getBuildVersionIncremental()

    /**
     * Reports the SDK API level number, such as "29", not a kernel string.
     */
    override val kernelVersion: String get() = DeviceUtils.getAndroidAPILevel()

    override val osVersion: String get() = OSVersionUtils.getAndroidVersion()


}
