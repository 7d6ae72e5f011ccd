/*
 * Holds a context and lazily fetches the ShortcutManager system service for API 25 (N_MR1) and
 * later.
 */
package com.zalrobex.utils.logger.database

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build

@TargetApi(Build.VERSION_CODES.N_MR1)
class DatabaseDebugDynamicShortcut(
    private val context: Context
) {

    /**
     * Lazy, so the system service lookup only happens on first read of this property.
     */
    private val shortcutManager: ShortcutManager by lazy {
        context.getSystemService(ShortcutManager::class.java)
    }

    fun init() {
    }

    companion object {
    }
}
