/*
 * Listens to posted notifications and snoozes two kinds of them for 86400000 ms, that is 24 hours.
 * The first kind is this app's own notification with a fixed id; the second is a system
 * notification from the "android" package whose extras hold the "android.foregroundApps" key. Both
 * checks return false when AndroidVersion reports snoozing as unavailable, so on such devices
 * nothing is snoozed. Connection changes are logged.
 */
package com.zalrobex.sdk.core.view.notification

import android.annotation.SuppressLint
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion

@SuppressLint("NewApi")
class SdkNotificationListenerService: NotificationListenerService() {

    companion object {
        private const val snoozeDuration: Long = 86400000
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Logger.Log.info("NotificationListener Connected")
        refresh()
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        Logger.Log.info("NotificationListener Disconnected")
        refresh()
    }

    @SuppressLint("NewApi")
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)

        // The own-app check runs first, so a notification that matches both is logged as custom;
        // any other notification returns before snoozeNotification.
        if (isOwnSnoozeable(sbn)) {
            Logger.Log.info("Snooze custom notification")
        } else if (isForegroundServiceNotification(sbn)) {
            Logger.Log.info("Snooze System notification")
        } else {
            return
        }

        snoozeNotification(sbn.key, snoozeDuration)
    }

    @SuppressLint("NewApi")
    private fun isOwnSnoozeable(notification: StatusBarNotification): Boolean {
        if (!AndroidVersion.isNotificationSnoozeAvailable()) return false
        // Own app's notification posted with the custom id
        return notification.packageName == applicationContext.packageName &&
                notification.id == 27071987
    }

    @SuppressLint("NewApi")
    private fun isForegroundServiceNotification(notification: StatusBarNotification): Boolean {
        if (!AndroidVersion.isNotificationSnoozeAvailable()) return false
        // Foreground-service notifications are recognised by the posting package and that extras
        // key, not by notification id.
        return notification.packageName == "android" && notification.notification.extras.containsKey("android.foregroundApps")
    }

    @SuppressLint("NewApi")
    private fun refresh() {

    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
    }

}
