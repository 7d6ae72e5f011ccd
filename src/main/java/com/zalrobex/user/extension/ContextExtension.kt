package com.zalrobex.user.extension

import android.content.Context

/**
 * Context extension
 */

fun Context.isPermissionAvailable(): PermissionAvailability = PermissionAvailability(this)
