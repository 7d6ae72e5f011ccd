/*
 * Callback that receives a notification's progress as a float value.
 */
package com.zalrobex.tutarifa.classic.notifications;

public interface NotificationCallback {
	void showProgressUpdate(float progress);
}
