/*
 * Takes a traffic snapshot each time the half-hourly alarm set by AlarmsVarious.createAlarm30
 * fires, logging the start and the end.
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrobex.tutarifa.models.TrafficSnapshot;

public class AlarmReceiver30 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("alamars", "Inicio alarmReceiver30");
        TrafficSnapshot.takeSnapshot();
        Log.v("alamars", "Fin alarmReceiver30");
    }

}
