package com.zalrobex.tutarifa.clean.repository.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRequest;
import com.zalrobex.tutarifa.clean.domain.auth.repository.HintRequestPicker;
import com.zalrobex.tutarifa.clean.repository.auth.model.WrappedCredentialRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class SmartlockCredentialRepository implements CredentialRepository<Credential, PendingIntent, Status> {

    private GoogleApiClient googleApiClient;
    private CredentialConnectionCallback connectionSuccessCallback;
    private CredentialConnectionFailedCallback connectionFailedCallback;

    /**
     * The client is only built here; nothing connects until connect or blockingConnect is called.
     */
    public SmartlockCredentialRepository(@NonNull SmartlockCredentialRepository.Builder builder){
        connectionSuccessCallback = builder.connectionSuccessCallback;
        connectionFailedCallback = builder.connectionFailedCallback;
        initGoogleApiClient(builder.context);
    }

    /**
     * Resolved on each event, so a null callback is replaced by a fresh no-op every time rather
     * than causing a NullPointerException.
     */
    @NonNull
    private CredentialConnectionFailedCallback getConnectionFailedCallback() {
        return connectionFailedCallback == null ? new EmptyCredentialConnectionFailedCallback() : connectionFailedCallback;
    }

    @NonNull
    private CredentialConnectionCallback getConnectionSuccessCallback() {
        return connectionSuccessCallback == null ? new EmptyCredentialConnectionCallback() : connectionSuccessCallback;
    }

    private void initGoogleApiClient(Context context) {
        // Connection events from this client reach the inner listener classes below, which forward
        // them to the configured callbacks.
        googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.CREDENTIALS_API)
                    .addConnectionCallbacks(new GoogleApiConnectionCallback())
                    .addOnConnectionFailedListener(new GoogleApiConnectionFailedCallback())
                    .build();
    }

    @Override
    public void blockingConnect() {
        if (!isConnected()) {
            googleApiClient.blockingConnect();
        }
    }

    @Override
    public void connect() {
        if (!isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void disconnect() {
        if (isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @NonNull
    @Override
    public CredentialRequest<Credential, Status> getCredentials() {

        CredentialRequest<Credential, Status> request = new EmptyCredentialRequest();

        if (googleApiClient.isConnected()) {

            // Asks for saved passwords and for Google and Facebook identity-provider accounts.
            com.google.android.gms.auth.api.credentials.CredentialRequest credentialRequest = new com.google.android.gms.auth.api.credentials.CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.FACEBOOK)
                    .build();

            // await blocks until the credentials API answers; the wrapped result carries its
            // status and any credential.
            CredentialRequestResult result =
                    Auth.CredentialsApi.request(googleApiClient, credentialRequest).await();

            request = new WrappedCredentialRequest<>(result);

        }

        return request;
    }

    @Override
    public HintRequestPicker<PendingIntent> getHintPicker() {

        // Hint picker shows a cancel button and offers email identifiers from Google accounts.
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .build();

        final PendingIntent hintRequestPendingIntent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);

        return new HintRequestPicker<PendingIntent>() {
            @Override
            public PendingIntent getHintPicker() {
                return hintRequestPendingIntent;
            }
        };
    }

    @Override
    public boolean isConnected() {
        return googleApiClient.isConnected();
    }

    /**
     * Blocks until the delete completes and returns its status; connection state is not checked
     * first.
     */
    @Override
    public Status deleteCredential(Credential credential) {
        return Auth.CredentialsApi.delete(googleApiClient, credential).await();
    }

    /**
     * Blocks until the save completes and returns its status; connection state is not checked
     * first.
     */
    @Override
    public Status saveCredential(Credential credential) {
        return Auth.CredentialsApi.save(googleApiClient, credential).await();
    }

    /**
     * Forwards both connect and suspend events to the success callback, so one listener object
     * sees both.
     */
    private class GoogleApiConnectionCallback implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            getConnectionSuccessCallback().onCredentialRepositoryConnected();
        }

        @Override
        public void onConnectionSuspended(int i) {
            getConnectionSuccessCallback().onCredentialRepositoryConnectionSuspended();
        }

    }

    /**
     * Failures are forwarded without the ConnectionResult, so the callback cannot tell the cause.
     */
    private class GoogleApiConnectionFailedCallback implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            getConnectionFailedCallback().onCredentialRepositoryConnectionFailed();
        }

    }

    /**
     * Only the Context is required; either callback may be left unset, and each unset callback
     * becomes a no-op.
     */
    public static class Builder implements CredentialRepository.Builder<SmartlockCredentialRepository> {

        private Context context;
        private CredentialConnectionCallback connectionSuccessCallback;
        private CredentialConnectionFailedCallback connectionFailedCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public SmartlockCredentialRepository.Builder setConnectionSuccessListener(CredentialConnectionCallback connectionSuccessCallback) {
            this.connectionSuccessCallback = connectionSuccessCallback;
            return this;
        }

        @Override
        public SmartlockCredentialRepository.Builder setConnectionFailedListener(CredentialConnectionFailedCallback connectionFailedCallback) {
            this.connectionFailedCallback = connectionFailedCallback;
            return this;
        }

        @Override
        public SmartlockCredentialRepository build() {
            return new SmartlockCredentialRepository(this);
        }
    }

    private static class EmptyCredentialConnectionFailedCallback implements CredentialConnectionFailedCallback {

        @Override
        public void onCredentialRepositoryConnectionFailed() {
        }

    }

    private static class EmptyCredentialConnectionCallback implements CredentialConnectionCallback {

        @Override
        public void onCredentialRepositoryConnected() {
        }

        @Override
        public void onCredentialRepositoryConnectionSuspended() {
        }

    }

    private static class EmptyCredentialRequest implements CredentialRequest<Credential, Status> {

        @Nullable
        @Override
        public Status getStatus() {
            return null;
        }

        @Nullable
        @Override
        public Credential getCredential() {
            return null;
        }

        @Override
        public boolean isCredentialAvailable() {
            return false;
        }

        @Override
        public boolean isResolutionNeeded() {
            return false;
        }

    }

}
