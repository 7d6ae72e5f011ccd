/*
 * Posts a persistent notification asking the user to grant notification permission, but only while
 * that permission is required and not yet granted. check() is the entry point: it tests the
 * condition, then creates the channel before posting, because on Android 8+ a post to a channel
 * that does not exist yet shows nothing. cancelNotification() removes the notification through the
 * same fixed ID.
 */
package com.zalrobex.tutarifa.clean.view.permission

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.core.extension.isNotificationPermissionGranted
import com.zalrobex.sdk.core.extension.isNotificationPermissionRequired
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity

class PermissionGranterNotificationManager(private val context: Context) {

    companion object {
        const val CHANNEL_READABLE = "Notification Permission Granter"
        const val CHANNEL_ID = "notificationGranter"
        /**
         * Because there is one fixed ID, posting again replaces the existing notification instead
         * of adding a second one, and cancel removes that same notification.
         */
        const val NOTIFICATION_ID = 278707
    }

    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .also { notificationManager ->
                NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_READABLE,
                    NotificationManager.IMPORTANCE_HIGH
                ).also { permissionChannel ->
                    permissionChannel.setShowBadge(false)
                    // Creating a channel that already exists adds no duplicate, so this can run on
                    // every check.
                    notificationManager.createNotificationChannel(permissionChannel)
                }
            }
    }

    private fun shouldShowPermissionNotification(): Boolean =
        context.isNotificationPermissionRequired && !context.isNotificationPermissionGranted

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showNotification() {
        // Built as ongoing, so the user cannot swipe it away; only cancelNotification() removes
        // it.
        Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentText(context.getString(R.string.permission_granter))
            .setOngoing(true)
            .build().also { notification ->
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, SplashActivity::class.java),
                    0
                )
                // Tapping the notification opens the splash screen; the intent is attached after
                // build() by setting the field directly.
                notification.contentIntent = pendingIntent
                notificationManager.notify(NOTIFICATION_ID, notification)
            }
    }

    fun cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID)
    }

    @SuppressLint("NewApi")
    fun check() {
        if (shouldShowPermissionNotification()) {
            createChannel()
            showNotification()
        }
    }
}
