/*
 * Records the current connection type in TrafficCommons.iTipoConexionActual and then takes a
 * TrafficSnapshot when connectivity or Wi-Fi network-state broadcasts arrive. A connected
 * mobile-family network sets CONEX_MOVIL, and a connected Wi-Fi or WiMAX network sets CONEX_WIFI.
 * A disconnected network sets its type only while the stored value is still DESCONOCIDA, so after
 * a disconnect the last known type is kept. The type is updated before the snapshot is taken. Any
 * exception is caught and logged, which also skips the snapshot.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zalrobex.tutarifa.commons.TrafficCommons;
import com.zalrobex.tutarifa.models.TrafficSnapshot;

import timber.log.Timber;

/**
 * Broadcast receiver que se encarga de tomar una 'foto' cuando se da un cambio en la conexión
 */
public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;

            // Any other action leaves the state untouched and takes no snapshot.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                networkInfo = cm.getActiveNetworkInfo();

                // With no active network, or a type outside the two groups below such as Ethernet,
                // the type stays as it is but the snapshot is still taken.
                if (networkInfo != null) {
                    // All five mobile variants count as one mobile connection.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_SUPL) {

                        if (networkInfo.isConnected()) {
                            TrafficCommons.iTipoConexionActual = TrafficCommons.TipoConexion.CONEX_MOVIL;
                        } else {
                            // Example: with DESCONOCIDA stored, a disconnected mobile network sets
                            // CONEX_MOVIL; with CONEX_WIFI stored, nothing changes.
                            if (TrafficCommons.iTipoConexionActual == TrafficCommons.TipoConexion.DESCONOCIDA)
                                TrafficCommons.iTipoConexionActual = TrafficCommons.TipoConexion.CONEX_MOVIL;
                        }

                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                        if (networkInfo.isConnected()) {
                            TrafficCommons.iTipoConexionActual = TrafficCommons.TipoConexion.CONEX_WIFI;
                        } else {
                            if (TrafficCommons.iTipoConexionActual == TrafficCommons.TipoConexion.DESCONOCIDA)
                                TrafficCommons.iTipoConexionActual = TrafficCommons.TipoConexion.CONEX_WIFI;
                        }

                    }
                }

                // hacemos la "foto"
                TrafficSnapshot.takeSnapshot();

            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // This broadcast always concerns Wi-Fi, so no type check is needed; a missing
                // extra makes the next line throw, which the catch below logs without a snapshot.
                networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (networkInfo.isConnected()) {
                    TrafficCommons.iTipoConexionActual = TrafficCommons.TipoConexion.CONEX_WIFI;
                } else {
                    if (TrafficCommons.iTipoConexionActual == TrafficCommons.TipoConexion.DESCONOCIDA)
                        TrafficCommons.iTipoConexionActual = TrafficCommons.TipoConexion.CONEX_WIFI;
                }
                // hacemos la "foto"
                TrafficSnapshot.takeSnapshot();
            }

        } catch (Exception ex) {
            Timber.e("CambioTipoConexionReceiver: Se ha producido un error: " + ex.getMessage());
        }
    }
}
