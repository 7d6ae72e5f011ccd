/*
 * Starts AppMonitorService for any broadcast this receiver gets; the action is not checked.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.service.AppMonitorService;

import timber.log.Timber;

/**
 * BroadcastReceiver para arrancar el AppMonitorService.
 */
public class AppMonitorRestartReceiver extends BroadcastReceiver {

    public static final String TAG = "AppMonitorRestartReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("AppMonitorRestartReceiver");
        startAppMonitorService(context);
    }

    /**
     * Static, so other code can start the service without a broadcast; starting a service that is
     * already running only delivers another start command to it.
     */
    public static void startAppMonitorService(Context context) {
        context.startService(new Intent(context, AppMonitorService.class));
    }
}
