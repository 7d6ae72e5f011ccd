/*
 * Gives any Context the shared notification controller held by the provider.
 */
package com.zalrobex.sdk.core.view.notification

import android.app.Notification
import android.content.Context

fun Context.getServiceNotificationController(): NotificationController<Notification> {
    return ServiceNotificationControllerProvider.getController(
        this
    )
}
