/*
 * Handles a broadcast that removes the service notification by recreating its channel at
 * PriorityLevel.NONE, and builds the intent that triggers it. The action string starts with the
 * app's package name, so each host app gets its own action.
 */
package com.zalrobex.sdk.core.broadcast.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.sdk.core.extension.shouldShowServiceNotification
import com.zalrobex.sdk.core.view.notification.getServiceNotificationController
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.PriorityLevel

class RemoveNotificationReceiver : BroadcastReceiver() {

    companion object RemoveNotificationIntents {
        fun getRemoveAction(context: Context) =
            "${context.packageName}.com.zalrobex.sdk.notification.remove"

        /**
         * setAction replaces the action passed to the constructor, so the intent's action is the
         * package-prefixed string from getRemoveAction.
         */
        fun createRemoveIntent(context: Context): Intent =
                Intent("com.zalrobex.sdk.notification.remove").setAction(
                    getRemoveAction(context)
                )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            // The intent's contents are not read; a null context or a disabled service
            // notification means nothing happens.
            if (it.shouldShowServiceNotification()) {
                it.getServiceNotificationController().recreateChannel(PriorityLevel.NONE)
                Logger.Log.info("Removing notification!!!!!!!")
            }
        }
    }
}
