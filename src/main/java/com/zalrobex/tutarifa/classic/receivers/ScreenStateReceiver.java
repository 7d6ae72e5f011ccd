/*
 * Follows screen-off and screen-on broadcasts. It tells the listener each time, stops the app
 * monitor service when the screen turns off and starts it again when the screen turns on. It also
 * reports the current screen state through the PowerManager obtained at construction.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.zalrobex.tutarifa.classic.service.AppMonitorService;

public class ScreenStateReceiver extends BroadcastReceiver {


    private OnScreenStateChange onScreenStateChange;
    private PowerManager powerManager;

    public ScreenStateReceiver(Context ctx, OnScreenStateChange onScreenStateChange) {
        this.onScreenStateChange = onScreenStateChange;
        powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
    }

    public boolean isScreenOn(Context ctx) {
        // Reads the PowerManager captured in the constructor and ignores ctx; it returns false if
        // that service was not available.
        return (powerManager != null) ? powerManager.isScreenOn() : false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Expects an intent with a non-null action and a non-null listener; any action other than
        // screen off or screen on does nothing.
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            onScreenStateChange.onScreenOff();
            context.stopService(new Intent(context, AppMonitorService.class));
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            onScreenStateChange.onScreenOn();
            AppMonitorRestartReceiver.startAppMonitorService(context);
        }
    }

    public interface OnScreenStateChange {

        void onScreenOff();

        void onScreenOn();

    }
}
