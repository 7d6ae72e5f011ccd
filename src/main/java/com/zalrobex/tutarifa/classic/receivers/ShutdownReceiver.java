/*
 * On any broadcast, starts a background command that sends consumption summaries, so onReceive
 * does not wait for the upload; the intent's action and extras are ignored.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.clean.domain.send_data.SendConsumptionSummaries;

import timber.log.Timber;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive");

        SendConsumptionSummaries command = new SendConsumptionSummaries();
        command.inBackground();
    }
}
