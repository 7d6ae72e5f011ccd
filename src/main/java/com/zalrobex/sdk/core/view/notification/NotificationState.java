/*
 * Reports whether a notification is dismissed and whether it is visible.
 */
package com.zalrobex.sdk.core.view.notification;

public interface NotificationState {
    boolean isDismissed();

    boolean isVisible();
}
