/*
 * Wraps TelephonyManager reads in version and permission checks so each returns a fallback value
 * instead of failing on denied or missing data.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.extension.isPermissionAvailable
import com.zalrobex.utils.logger.Logger
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission", "NewApi")
fun TelephonyManager.getCurrentCellInfo(context: Context): List<CellInfo> {
    // On Q and above it asks for fresh cell info and waits at most one second; a timeout or any
    // other exception falls back to the cached allCellInfo, and a null list becomes empty.
    return try {
        if (AndroidVersion.isQOrAbove()) {
            CellInfoFuture(this).get(1, TimeUnit.SECONDS)
        } else {
            allCellInfo.orEmpty()
        }
    } catch (e: Exception) {
        allCellInfo.orEmpty()
    }
}

/**
 * True only with READ_PHONE_STATE granted and either a target SDK or a device below Q; an app
 * targeting Q on a Q device gets false even with the permission.
 */
fun Context.hasSafePhonePermission(): Boolean {
    return isPermissionAvailable.ofReadPhoneState() &&
        (applicationInfo.targetSdkVersion < Build.VERSION_CODES.Q || !AndroidVersion.isQOrAbove())
}

@SuppressLint("MissingPermission")
fun TelephonyManager.getSafeCellInfoList(context: Context): List<CellInfo> {
    // Below M or without coarse location the result is empty, so callers cannot tell denial apart
    // from no visible cells.
    return if (!AndroidVersion.isMOrAbove() ||
        !context.isPermissionAvailable.ofCoarseLocation()
    ) {
        emptyList()
    } else {
        getCurrentCellInfo(context)
    }
}

fun TelephonyManager.isVolteCallAvailable(): Boolean {
    return try {
        // getDeclaredMethod finds only methods declared on the runtime class; any lookup, invoke
        // or cast failure is logged and reported as unavailable, and the Vowifi check below works
        // the same way.
        val methodIsVolteAvailable: Method = this.javaClass.getDeclaredMethod("isVolteAvailable")
        methodIsVolteAvailable.invoke(this) as Boolean
    } catch (e: Exception) {
        Logger.Log.error(e, "Error getting Volte availability")
        false
    }
}

fun TelephonyManager.isVowifiCallAvailable(): Boolean {
    return try {
        val methodIsVowifiAvailable: Method =
            this.javaClass.getDeclaredMethod("isWifiCallingAvailable")
        methodIsVowifiAvailable.invoke(this) as Boolean
    } catch (e: Exception) {
        Logger.Log.error(e, "Error getting Vowifi availability")
        false
    }
}

@SuppressLint("MissingPermission")
@Suppress("DEPRECATION")
fun TelephonyManager.getSafeDeviceId(context: Context): String? {
    return when {
        // From Q on only the type allocation code is returned, with no permission check; before Q
        // the full device id needs hasSafePhonePermission.
        AndroidVersion.isQOrAbove() -> typeAllocationCode
        context.hasSafePhonePermission() -> deviceId
        else -> null
    }
}

@SuppressLint("MissingPermission")
fun TelephonyManager.getSafeSubscriberId(context: Context): String {
    // Never null: missing permission and a null subscriber id both end in the same empty string.
    return if (context.hasSafePhonePermission()) {
        subscriberId ?: ""
    } else {
        ""
    }
}
