/*
 * Manages a Google Play services client limited to the location API and tracks whether it is
 * connected. initClient must run before getClient returns anything; it builds a new client, resets
 * the ready flag to pending and starts an asynchronous connect. The inner callbacks then set the
 * shared flag true on connection and false on suspension or failure, while stopClient disconnects
 * and forces it false.
 */
package com.zalrobex.weplansdk.service;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GoogleApiClientService implements ClientService<GoogleApiClient> {
    private Context context;
    private GoogleApiClient client;
    // null while the connection attempt is still pending
    private Boolean clientReady;

    public GoogleApiClientService(Context context) {
        this.context = context;
    }

    @Override
    public void initClient(){
        client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new ClientConnectionCallbacks())
                .addOnConnectionFailedListener(new ConnectionFailedListener())
                .build();
        // Reset before connecting so a value left by an earlier client cannot report ready until
        // this client's callback fires.
        clientReady = null;
        client.connect();
    }

    @Override
    public void stopClient(){
        // Guards a stopClient call made before initClient; the flag becomes false either way.
        if(client != null) {
            client.disconnect();
        }
        clientReady = false;
    }

    @Override
    public boolean isClientReady(){
        // Treats the pending null state as not ready, so this is true only after onConnected and
        // before any suspension, failure or stop.
        return clientReady != null && clientReady.booleanValue();
    }

    @Override
    public GoogleApiClient getClient(){
        return client;
    }

    private class ClientConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            clientReady = true;
        }

        @Override
        public void onConnectionSuspended(int i) {
            clientReady = false;
        }
    }

    private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            clientReady = false;
        }
    }
}
