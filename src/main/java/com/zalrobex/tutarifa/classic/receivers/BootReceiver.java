/*
 * On any broadcast, sets up the app's alarms and then runs the alert helper for the permanence
 * alarm; the intent's action and extras are ignored.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmsVarious.initAlarms(context);
        AlertUtils.createAlarmPermanenceIfAlertActivated(context);
    }
}
