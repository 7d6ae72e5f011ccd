/*
 * Registers a dynamic launcher shortcut that opens DashboardStatsActivity, using a resource label
 * and icon. init checks for API level 25 (N_MR1) before it touches ShortcutManager or calls
 * getDashboardShortcutInfo, which needs that level. On older devices init does nothing.
 */
package com.zalrobex.sdk.stats.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.view.dashboard.DashboardStatsActivity

/**
 * Creates the dashboard stats shortcut dynamically
 */
class DynamicDashboardStatsShortcutManager {
    companion object {

        /**
         * Because the id is fixed, calling init again updates the same shortcut rather than adding
         * a second one.
         */
        private const val STAT_DATA_UTIL_SHORTCUT_ID = "sdk_stats_util"

        @RequiresApi(Build.VERSION_CODES.N_MR1)
        private fun getDashboardShortcutInfo(context: Context): ShortcutInfo {
            val shortcutInfoBuilder = ShortcutInfo.Builder(context, STAT_DATA_UTIL_SHORTCUT_ID)
                                    .setShortLabel(context.getString(R.string.dashboard_name))
                                    .setLongLabel(context.getString(R.string.dashboard_name))

            val shortcutIntent = Intent(context, DashboardStatsActivity::class.java).apply {
                // Shortcut intents must carry an action, or the builder rejects them.
                action = Intent.ACTION_MAIN
            }

            return shortcutInfoBuilder.setIntent(shortcutIntent)
                    .setIcon(Icon.createWithResource(context, R.drawable.ic_stats_dashboard))
                    .build()
        }

        /**
         * Initialize the shortcuts
         */
        @SuppressLint("NewApi")
        fun init(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val shortcutManager = context.getSystemService(ShortcutManager::class.java) as ShortcutManager
                val dynamicShortcuts = listOf(getDashboardShortcutInfo(context))
                // The boolean result is ignored, so a call refused by the system's rate limit
                // fails silently.
                shortcutManager.addDynamicShortcuts(dynamicShortcuts)
            }
        }
    }
}
