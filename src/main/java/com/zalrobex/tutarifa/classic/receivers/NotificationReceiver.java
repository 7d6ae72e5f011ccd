/*
 * Listens for posted and removed status-bar notifications. When WhatsApp is installed, it passes
 * each one to the WhatsApp call parser with a flag that marks removal, and it only logs the call
 * state the parser returns. Android delivers these events only after the user grants
 * notification-listener access.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zalrobex.tutarifa.classic.utils.WhatsAppUtils;

import timber.log.Timber;

/**
 * NotificationListenerService exists from API 18, which matches this target.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationReceiver extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn != null && WhatsAppUtils.isWhatsappInstalled(getApplicationContext())) {
            Timber.i("WhatsApp onNotificationPosted");
            int callState = WhatsAppUtils.parseCallNotification(sbn, false, getApplicationContext());
            Timber.i("WhatsApp onNotificationPosted callState %s", callState);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && WhatsAppUtils.isWhatsappInstalled(getApplicationContext())) {
            Timber.i("WhatsApp onNotificationRemoved");
            int callState = WhatsAppUtils.parseCallNotification(sbn, true, getApplicationContext());
            Timber.i("WhatsApp onNotificationRemoved callState %s", callState);
        }
    }
}
