/*
 * Registers a debug-only app shortcut that opens SendDataUtilActivity. init() only logs unless
 * WeplanSdk debug features are enabled. In that case it subscribes to new connectivity data, where
 * each callback only logs, then initializes the database logger and adds the shortcut through the
 * ShortcutManager. Collaborators are read lazily from the provider, so nothing is fetched until
 * they are first used.
 */
package com.zalrobex.weplansdk

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.logger.database.DatabaseLogger
import com.zalrobex.weplansdk.domain.controller.data_generator.ConnectivityDataGenerator
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.view.SendDataUtilActivity

@TargetApi(Build.VERSION_CODES.N_MR1)
class DynamicShortcutsManager(
    dataCollaboratorsProvider: DataCollaboratorsProvider
) {
    // Api 25+
    private val context: Context by lazy {
        dataCollaboratorsProvider.context
    }

    private val shortcutManager: ShortcutManager? by lazy {
        // Null below API 25, so addSendDataShortcut becomes a no-op through the safe call instead
        // of asking for a service that does not exist there.
        if (OSVersionUtils.isGreaterOrEqualThanNougatPlusPlus()) {
            dataCollaboratorsProvider
                .context
                .getSystemService(ShortcutManager::class.java)
        } else {
            null
        }
    }

    private val connectivityManager: ConnectivityDataGenerator by lazy {
        dataCollaboratorsProvider.connectivityDataGenerator
    }

    fun init() {

        Logger.info("Init DynamicShortcuts")

        if (WeplanSdk.isDebugFeaturesEnabled) {
            Logger.info("Init DynamicShortcuts in Debug Mode")
            // Registered before the first logUpdate call; every later connectivity data event logs
            // the update again.
            connectivityManager.addNewDataCallback {
                logUpdate()
            }

            DatabaseLogger.init(context)
            logUpdate()
            addSendDataShortcut()
        }
    }

    private fun logUpdate() {
        Logger.info("Updating DynamicShortcuts")
    }

    /**
     * Evaluates to null when shortcutManager is null; addDynamicShortcuts adds to the existing
     * dynamic shortcuts rather than replacing them.
     */
    private fun addSendDataShortcut() = shortcutManager?.run {
        Logger.info("SendDataUtil Shortcut enabled")
        val shortcuts = listOf(buildShortcutInfo())

        addDynamicShortcuts(shortcuts)
    }

    private fun buildShortcutInfo(): ShortcutInfo {
        val intent = Intent(context, SendDataUtilActivity::class.java)
            .apply {
                action = Intent.ACTION_MAIN
            }

        // The fixed id send_data_util means repeated init calls update the same shortcut instead
        // of adding a duplicate.
        val shortcutInfo = ShortcutInfo.Builder(context, "send_data_util")
            .setShortLabel("SendData")
            .setLongLabel("SendData Util")
            .setIntent(intent)
            .setIcon(Icon.createWithResource(context, R.drawable.ic_sync))
            .build()

        return shortcutInfo
    }

    companion object {
    }
}
