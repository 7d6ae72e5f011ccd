/*
 * When the one-shot ranking retry alarm fires, passes the context on to
 * SendDataToSC.canISendRankingResults.
 */
package com.zalrobex.tutarifa.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.service.SendDataToSC;

public class AlarmRetrySendRankingResults extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        SendDataToSC.canISendRankingResults(ctx);
    }
}
