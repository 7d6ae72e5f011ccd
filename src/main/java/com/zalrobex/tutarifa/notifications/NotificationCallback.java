/*
 * Declares one callback that receives a float progress value.
 */
package com.zalrobex.tutarifa.notifications;

public interface NotificationCallback {
    void showProgressUpdate(float progress);
}
