/*
 * Restarts the app monitor service on any broadcast it gets, after logging its tag.
 * ScreenStateReceiver also calls the static helper to start the same service when the screen turns
 * on.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.service.AppMonitorService;

import timber.log.Timber;

public class AppMonitorRestartReceiver extends BroadcastReceiver {

    public final static String TAG = "AppMonitorRestartReceiver";

    public static void startAppMonitorService(Context context) {
        Intent intent = new Intent(context, AppMonitorService.class);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d(TAG);
        startAppMonitorService(context);
    }
}
