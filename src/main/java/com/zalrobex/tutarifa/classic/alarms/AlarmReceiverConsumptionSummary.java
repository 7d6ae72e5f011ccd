package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.clean.domain.send_data.SendConsumptionSummaries;

import timber.log.Timber;

/**
 * Receiver that sends the consumption summaries in the background.
 */
public class AlarmReceiverConsumptionSummary extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This only starts the send. The End log does not mean the summaries were sent, since the
        // work runs in the background.
        Timber.v("Start alarmReceiverConsumptionSummary");

        //Envia los sumarios de consumo
        new SendConsumptionSummaries().inBackground();

        Timber.v("End alarmReceiverConsumptionSummary");
    }
}
