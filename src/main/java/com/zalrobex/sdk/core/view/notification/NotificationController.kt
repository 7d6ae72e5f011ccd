package com.zalrobex.sdk.core.view.notification

import com.zalrobex.weplansdk.PriorityLevel

/**
 * Owns the SDK service's notification and its channel. Without an importance, channels are made at
 * NONE, the SDK service's own default.
 */
interface NotificationController<NOTIFICATION> : NotificationState {

    fun getNotification(): NOTIFICATION

    fun getChannelId(): String

    fun createChannel(importance: PriorityLevel = PriorityLevel.NONE)

    /**
     * Deletes the current channel and creates it again with the given importance.
     */
    fun recreateChannel(importance: PriorityLevel = PriorityLevel.NONE)

    /**
     * Deletes the current channel and creates one under a new id, so the system forgets the user's
     * changes to the old one.
     */
    fun removeChannel(importance: PriorityLevel)
}
