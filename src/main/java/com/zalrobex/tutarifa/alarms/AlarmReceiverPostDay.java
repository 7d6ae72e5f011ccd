/*
 * Runs on each midnight alarm. It takes the last traffic snapshot, then calls deleteByDate on
 * AppUsage and InternetData with the time six months before now, and finally calls
 * InternetData.bill().
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrobex.tutarifa.models.AppUsage;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.TrafficSnapshot;

import org.joda.time.DateTime;

public class AlarmReceiverPostDay extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.v("alarms", "Inicio alarmReceiverPostday");

        TrafficSnapshot.takeSnapshotLast();

        DateTime date = new DateTime();
        date = date.minusMonths(6);
        AppUsage.deleteByDate(date.getMillis());
        InternetData.deleteByDate(date.getMillis());

        InternetData.bill();

        Log.v("alarms", "Fin alarmReceiverPostday");
    }
}
