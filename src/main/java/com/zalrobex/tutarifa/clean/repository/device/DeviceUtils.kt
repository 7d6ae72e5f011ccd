/*
 * Reads hardware, build and display facts from Android's Build constants and system services and
 * returns them as strings. Build strings get their first letter capitalized. The device id is read
 * only behind a permission and SDK check, and getTAC trims it to a prefix, returning an empty
 * string whenever a step fails.
 */
package com.zalrobex.tutarifa.clean.repository.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.telephony.TelephonyManager
import android.view.WindowManager

object DeviceUtils {

    /**
     * The lint warning is suppressed because hasSafePhonePermission checks READ_PHONE_STATE before
     * deviceId is read; otherwise null is returned.
     */
    @SuppressLint("MissingPermission")
    private fun getSafeDeviceId(telephonyManager:TelephonyManager, context:Context):String?{
        return if (hasSafePhonePermission(context)){
            telephonyManager.deviceId
        } else {
            null
        }
    }

    // The device id can only be read while the app or the system is below Android Q
    private fun hasSafePhonePermission(context:Context):Boolean{
        return isPermissionAvailable(context, Manifest.permission.READ_PHONE_STATE)
                && (context.applicationInfo.targetSdkVersion < Build.VERSION_CODES.Q
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
    }

    private fun isPermissionAvailable(context: Context, permission: String) :Boolean {
        // Checks the permission for this process's own pid and uid.
        val res = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
        return res == PackageManager.PERMISSION_GRANTED
    }

    fun getAndroidAPILevel(): String = "${Build.VERSION.SDK_INT}"

    fun getBrand() :String = Build.BRAND.capitalize()

    fun getBuildId() :String = Build.ID.capitalize()

    fun getBuildVersionIncremental() :String = Build.VERSION.INCREMENTAL.capitalize()

    fun getDisplaySize(context: Context) :String {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        manager.defaultDisplay.getSize(size)
        // A display of 1080 by 1920 yields "1080x1920".
        return "${size.x}x${size.y}"
    }

    fun getManufacturer() :String = Build.MANUFACTURER.capitalize()

    fun getModel() :String = Build.MODEL.capitalize()

    // The TAC is the first 8 digits of the device id
    fun getTAC(context: Context) :String {
        return if ( isPermissionAvailable( context, Manifest.permission.READ_PHONE_STATE ) ) {
            val tm = context.getSystemService( Context.TELEPHONY_SERVICE ) as TelephonyManager
            getSafeDeviceId(tm, context)?.let {
                // An id shorter than eight characters yields an empty string rather than a partial
                // prefix; a 15-character id keeps its first 8 characters.
                if ( it.length >= 8 ) {
                    it.substring( 0, 8 )
                } else ""
            }
                ?: ""
        } else {
            ""
        }
    }
}
