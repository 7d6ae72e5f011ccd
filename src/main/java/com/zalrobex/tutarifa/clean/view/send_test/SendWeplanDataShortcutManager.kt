/*
 * Registers a dynamic launcher shortcut that opens the send-data test screen, on systems where the
 * shortcut service is available; init() is the only public entry point.
 */
package com.zalrobex.tutarifa.clean.view.send_test

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.clean.domain.OSVersionUtils

class SendWeplanDataShortcutManager {
    companion object {
        private const val SEND_WEPLAN_DATA_UTIL_SHORTCUT_ID = "send_weplan_data_util";

        @SuppressLint("NewApi")
        private fun getSendDataUtilShortcutInfo(context: Context): ShortcutInfo {
            val intent = Intent(context, SendTestActivity::class.java)
            // Shortcut intents must carry an action, otherwise building the shortcut fails.
            intent.action = Intent.ACTION_MAIN

            return ShortcutInfo.Builder(context, SEND_WEPLAN_DATA_UTIL_SHORTCUT_ID)
                .setShortLabel("SendData Weplan")
                .setLongLabel("SendData Util Weplan")
                .setIntent(intent)
                .setIcon(Icon.createWithResource(context, R.drawable.ic_sync))
                .build()
        }

        @SuppressLint("NewApi")
        private fun getShortcutManager(context: Context): ShortcutManager? {
            // Below the version this check requires, no manager is returned and init() does
            // nothing.
            return if (OSVersionUtils.isGreaterOrEqualThanNougatPlusPlus()) {
                context.getSystemService(ShortcutManager::class.java) as ShortcutManager
            } else {
                null
            }
        }

        @SuppressLint("NewApi")
        fun init(context: Context): Boolean? {
            return getShortcutManager(context)?.let {
                it.addDynamicShortcuts(listOf(getSendDataUtilShortcutInfo(context)))
            }
        }
    }
}
