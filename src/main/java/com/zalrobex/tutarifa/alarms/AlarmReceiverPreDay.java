/*
 * Takes a traffic snapshot when the daily 23:55 alarm fires, logging the start and the end under
 * the alarmas tag.
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrobex.tutarifa.models.TrafficSnapshot;

public class AlarmReceiverPreDay extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("alarmas","Inicio alarmReceiverPreday");
        TrafficSnapshot.takeSnapshot();
        Log.v("alarmas","Fin alarmReceiverPreday");
    }
}
