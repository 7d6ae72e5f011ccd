/*
 * On this broadcast it takes a traffic snapshot, then deletes the stored last-app and
 * last-internet data values. The snapshot runs before the deletes.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.models.AppDataLast;
import com.zalrobex.tutarifa.models.InternetDataLast;
import com.zalrobex.tutarifa.models.TrafficSnapshot;

import timber.log.Timber;

public class ShutdownReceiver extends BroadcastReceiver {
    //region Implementation BroadCastReceiver
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive");
        TrafficSnapshot.takeSnapshot();
        AppDataLast.deleteDataLast();
        InternetDataLast.deleteTotalLast();
    }
    //endregion
}
