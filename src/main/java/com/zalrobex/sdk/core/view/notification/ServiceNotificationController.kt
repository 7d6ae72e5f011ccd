/*
 * Manages the single notification channel used by the service notification and builds that
 * notification. While a persisted counter is zero the channel id is the default id; after that it
 * is the default id with an underscore and the counter appended. The id is cached in memory and
 * cleared whenever the counter is bumped. recreateChannel deletes and recreates the channel under
 * the same id, while removeChannel also bumps the counter so the channel comes back under a new
 * id. Channel methods are synchronized on this instance, and visibility and dismissal are
 * delegated to the given settings.
 */
package com.zalrobex.sdk.core.view.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.broadcast.receiver.RemoveNotificationReceiver
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.LocationProviderFactory
import com.zalrobex.weplansdk.PreferenceStore
import com.zalrobex.weplansdk.PriorityLevel

@RequiresApi(Build.VERSION_CODES.O)
class ServiceNotificationController(private val context: Context,
                                    private val notificationSettings: NotificationState): NotificationController<Notification>, NotificationState {

    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private val preferences: PreferenceStore by lazy {
        LocationProviderFactory.createLocationRepository(context)
    }

    /**
     * Evaluated once at construction: with a stored counter of 0 the default id is used directly;
     * otherwise null defers building the suffixed id to getChannelId.
     */
    private var channelId: String? = if(getChannelIdCounter() == 0L) DEFAULT_CHANNEL_ID else null

    @Synchronized
    override fun getChannelId(): String {
        // For example, a stored counter of 3 yields the default id followed by _3.
        if (channelId == null) {
            channelId = "${DEFAULT_CHANNEL_ID}_${getChannelIdCounter()}"
        }
        return channelId!!
    }

    @Synchronized
    override fun recreateChannel(importance: PriorityLevel) {
        recreateChannel(importance, false)
    }

    @Synchronized
    private fun recreateChannel(importance: PriorityLevel, shouldIncrement: Boolean) {
        try {
            val actualChannelId = getChannelId()
            Thread.sleep(25)

            Logger.tag("Notification").info(
                "ChannelCreated [$actualChannelId]: ${notificationManager.getNotificationChannel(
                    actualChannelId
                ) != null}")

            // On Android, recreating a deleted channel under the same id restores its earlier user
            // settings, so only the incrementing path ends with a new channel.
            notificationManager.deleteNotificationChannel(actualChannelId)

            Logger.tag("Notification").info(
                "ChannelDestroyed [$actualChannelId]: ${notificationManager.getNotificationChannel(
                    actualChannelId
                ) == null}")

            // Bumping the counter clears the cached id, so the createChannel call below builds the
            // channel under the next id.
            if (shouldIncrement) {
                incrementChannelIdCounter()
            }
        } catch (e: Exception) {
            // Failures are only logged, and createChannel still runs afterwards.
            Logger.tag("Notification").error(e, "Error recreating notification Channel")
        }

        createChannel(importance)
    }

    private fun channelExists(id: String): Boolean {
        return notificationManager.getNotificationChannel(id) != null
    }

    private fun getChannelIdCounter(): Long {
        return preferences.getLongPreference(CHANNEL_ID_COUNTER_KEY, 0L)
    }

    private fun incrementChannelIdCounter() {
        channelId = null
        // Reads the stored counter and writes it back plus one; the only caller holds this
        // instance's lock.
        preferences.setLongPreference(CHANNEL_ID_COUNTER_KEY, getChannelIdCounter() + 1)
    }

    @Synchronized
    override fun removeChannel(importance: PriorityLevel) {
        recreateChannel(importance, true)
    }

    @Synchronized
    override fun createChannel(importance: PriorityLevel) {
        val id = getChannelId()
        // If the channel already exists nothing is created, so the importance argument has no
        // effect on it.
        if (!channelExists(id)) {
            // The user-visible name of the channel.
            val name: CharSequence = "General"

            // Create the channel for the notification
            val mChannel = NotificationChannel(getChannelId(), name, importance.value)
            mChannel.setShowBadge(false) //Don't show app badge launcher

            // Set the Notification Channel for the Notification Manager.

            Logger.tag("Notification").info("Creating Channel  [$id] with importance $importance")

            notificationManager.createNotificationChannel(mChannel)

            val notificationChannel = notificationManager.getNotificationChannel(id)
            if (notificationChannel != null) {
                Logger.tag("Notification").info("Channel  [$id] created with importance: ${PriorityLevel.fromValue(
                    notificationChannel.importance
                )}")
            }
        } else {
            Logger.tag("Notification").info("Channel  [$id] already created")
        }
    }

    override fun isDismissed(): Boolean {
        return notificationSettings.isDismissed()
    }

    override fun getNotification(): Notification {

        val id = getChannelId()

        // Uses the current channel id, so after removeChannel the notification targets the renamed
        // channel; tapping it sends the broadcast from
        // RemoveNotificationReceiver.createRemoveIntent.
        val builder = Notification.Builder(context, id)
            .setStyle(Notification.InboxStyle().setSummaryText("is running in background"))
            .setSmallIcon(R.drawable.sdk_notification_white_logo)
            .setChannelId(id)
            .setVisibility(Notification.VISIBILITY_SECRET)
            .setCategory(Notification.CATEGORY_SERVICE).setPriority(Notification.PRIORITY_MIN)
            .setChannelId(id).setContentIntent(
                PendingIntent.getBroadcast(
                    context,
                    1987,
                    RemoveNotificationReceiver.createRemoveIntent(context),
                    0
                )
            )

        return builder.build()
    }

    override fun isVisible(): Boolean {
        return notificationSettings.isVisible()
    }

    companion object {
        private const val DEFAULT_CHANNEL_ID = "init_me_now"
        private const val CHANNEL_ID_COUNTER_KEY = "CurrentChannelIdCounter"
    }
}
