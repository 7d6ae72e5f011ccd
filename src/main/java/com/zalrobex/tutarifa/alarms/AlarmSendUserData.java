/*
 * On each repeating send-data alarm, calls SendDataToSC.canISendUserData with sendAll set to true.
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.service.SendDataToSC;

import timber.log.Timber;

public class AlarmSendUserData extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Timber.d("onReceive");
        boolean sendAll = true;
        SendDataToSC.canISendUserData(ctx, sendAll);
    }
}
