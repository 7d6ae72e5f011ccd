/*
 * Reads the subscriber ID and the cell-info list from a TelephonyManager only after the matching
 * runtime permission check passes. A missing permission or a null platform result becomes an empty
 * string or an empty list, so callers never get null.
 */
package com.zalrobex.user.extension

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.CellInfo
import android.telephony.TelephonyManager

import com.zalrobex.user.utils.OSVersionUtils

/**
 * Functions that check for availability before accessing data on the telephony manager
 */

fun TelephonyManager.getSafeSubscriberId(context: Context): String {
    return if (context.isPermissionAvailable().ofReadPhoneState()) {
        this.subscriberId ?: ""
    } else {
        ""
    }
}


@SuppressLint("MissingPermission")
fun TelephonyManager.getSafeCellInfoList(context: Context): List<CellInfo> {
    // Cell info also needs the OSVersionUtils version test to pass; if it fails, the list is empty
    // even with permission granted.
    return if (OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1() &&
            context.isPermissionAvailable().ofCoarseLocation()) {
        this.allCellInfo ?: emptyList()
    } else {
        emptyList()
    }
}
