/*
 * On a connectivity broadcast, looks up the current connection. Only when its type is known and it
 * is connected does it start a background command that sends internet-usage data for that
 * connection.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.models.ConnectionUtils;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.clean.domain.send_data.SendInternetDataLastBoot;

import timber.log.Timber;

public class ConnectionReceiver extends BroadcastReceiver {
    public ConnectionReceiver() {
        super();
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Timber.d("Consumo TrafficStats ConnectionReceiver onReceive");
        ConnectionUtils connection = NetworkUtils.getCurrentConnection(context);
        if (!connection.isUnknown() && connection.isConnected()) {
            Timber.d("Consumo TrafficStats Connection %s connected", connection.getConnectionType());
            SendInternetDataLastBoot command = new SendInternetDataLastBoot(context, connection);
            command.inBackground();
        }
    }
}
