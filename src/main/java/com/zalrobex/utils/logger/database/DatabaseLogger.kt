package com.zalrobex.utils.logger.database

import android.content.Context
import android.os.Build

/**
 * Debug-only database logging: init sets up the debug dynamic shortcut (API 25+).
 */
object DatabaseLogger {
    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            DatabaseDebugDynamicShortcut(context).init()
        }
    }
}
