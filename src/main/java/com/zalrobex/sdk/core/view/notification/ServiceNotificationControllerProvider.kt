/*
 * Lazily creates one notification controller and returns that same instance on every later call.
 * On Oreo and above it is a ServiceNotificationController backed by SdkNotificationSettings; below
 * Oreo it is a no-op controller.
 */
package com.zalrobex.sdk.core.view.notification

import android.app.Notification
import android.content.Context
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.PriorityLevel

internal object ServiceNotificationControllerProvider {

    /**
     * Set on the first getController call, so contexts passed on later calls are ignored.
     */
    private var controllerInstance: NotificationController<Notification>? = null

    fun getController(context: Context): NotificationController<Notification> {
        return controllerInstance ?: createController(
            context
        ).also { instance ->
            controllerInstance = instance
        }
    }

    private fun createController(context: Context): NotificationController<Notification> {
        return if (AndroidVersion.isOreoOrAbove()) {
            ServiceNotificationController(context, SdkNotificationSettings(context))
        } else NoOpNotificationController.instance
    }

    /**
     * Used below Oreo: returns an empty Notification and the default channel id, reports visible
     * and not dismissed, and ignores all channel calls.
     */
    private class NoOpNotificationController: NotificationController<Notification> {

        override fun getNotification(): Notification = Notification()

        override fun getChannelId(): String = "init_me_now"

        override fun recreateChannel(importance: PriorityLevel) {}

        override fun createChannel(importance: PriorityLevel) {}

        override fun isDismissed(): Boolean = false

        override fun removeChannel(importance: PriorityLevel) {}

        override fun isVisible(): Boolean = true

        companion object {
            val instance: NoOpNotificationController = NoOpNotificationController()
        }
    }
}
