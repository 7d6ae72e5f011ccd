/*
 * Relays screen-off and screen-on broadcasts to a callback and controls AppMonitorService with
 * them. On screen off it calls onScreenOff and stops the service; on screen on it calls onScreenOn
 * and restarts the service through AppMonitorRestartReceiver. isScreenOn queries the PowerManager
 * captured in the constructor.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.zalrobex.tutarifa.service.AppMonitorService;

public class ScreenStateReceiver extends BroadcastReceiver {
    //region Fields
    private PowerManager powerManager;
    private OnScreenStateChange onScreenStateChange;
    //endregion

    //region Interface onScreenStateChange
    public interface OnScreenStateChange {
        void onScreenOn();

        void onScreenOff();
    }
    //endregion

    //region Constructors
    public ScreenStateReceiver(Context context, OnScreenStateChange aOnScreenStateChange) {
        this.onScreenStateChange = aOnScreenStateChange;
        // Fetched once here. If it is null, isScreenOn reports false instead of querying.
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }
    //endregion

    //region Override methods
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these two actions are handled; any other action does nothing.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            onScreenStateChange.onScreenOff();
            // Stops the monitor while the screen is off; the matching start happens on
            // ACTION_SCREEN_ON.
            context.stopService(new Intent(context, AppMonitorService.class));

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            onScreenStateChange.onScreenOn();
            AppMonitorRestartReceiver.startAppMonitorService(context);
        }
    }
    //endregion

    //region Public methods
    public boolean isScreenOn(Context context) {
        boolean result = false;

        if (powerManager != null) {
            result = powerManager.isScreenOn();
        }
        // The result stays false when no PowerManager is available.
        return result;
    }
    //endregion
}
