package com.zalrobex.tutarifa.classic.activity.change_sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;

import timber.log.Timber;

/**
 * Receives the actions of the "SIM changed" notification that OnNewSimDetected shows. A tap
 * (NOTIFICATION_CLICK) removes the notification and opens the change-SIM screen.
 */
public class ChangeSimNotificationsActionsBroadcast extends BroadcastReceiver {

    public static final String NOTIFICATION_CLICK = "NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("ChangeSimNotificationsActionsBroadcast %s", intent.getAction());
        if (NOTIFICATION_CLICK.equals(intent.getAction())) {
            NotificationCenter.with(context).cancel(NotificationCenter.Types.NEW_SIM_DETECTED);
            Intent changeSimIntent = new Intent(context, ChangeSimActivity.class);
            changeSimIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(changeSimIntent);
        }
    }
}
