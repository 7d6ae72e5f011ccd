package com.zalrobex.weplansdk

/**
 * What this device and SDK build allow, read from the OS version and the build.
 */
object DeviceCapabilities {

    /**
     * Dual SIM needs the subscription APIs of Android 5.1 (API 22).
     */
    @JvmStatic
    fun isDualSim(): Boolean = AndroidVersion.isDualSimSupported()

    @JvmStatic
    fun isDebug(): Boolean = BuildConfig.DEBUG

    /**
     * Before Android 6 (API 23) permissions are granted at install, so phone state needs no
     * runtime grant.
     */
    @JvmStatic
    fun allowsPhoneStateWithoutPermission(): Boolean = !AndroidVersion.isMOrAbove()
}
