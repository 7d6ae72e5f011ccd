/*
 * Credential store contract generic over the credential, hint-picker and status types. It can be
 * connected, queried, written to and disconnected, and its save and delete each return a STATUS
 * value. The use cases in this package call getCredentials, saveCredential and deleteCredential,
 * and their async variants make those calls from a worker thread.
 */
package com.zalrobex.tutarifa.clean.domain.auth.repository;

import com.zalrobex.tutarifa.classic.models.IBuilder;

public interface CredentialRepository<CREDENTIAL, HINT_PICKER, STATUS> {

    void connect();

    void disconnect();

    boolean isConnected();

    CredentialRequest<CREDENTIAL, STATUS> getCredentials();

    STATUS saveCredential(CREDENTIAL credential);

    STATUS deleteCredential(CREDENTIAL credential);

    void blockingConnect();

    HintRequestPicker<HINT_PICKER> getHintPicker();

    interface CredentialConnectionCallback {
        void onCredentialRepositoryConnected();

        void onCredentialRepositoryConnectionSuspended();
    }

    interface CredentialConnectionFailedCallback {
        void onCredentialRepositoryConnectionFailed();
    }

    interface Builder<CREDENTIAL_REPOSITORY extends CredentialRepository>
            extends IBuilder<CREDENTIAL_REPOSITORY> {

        Builder<CREDENTIAL_REPOSITORY> setConnectionSuccessListener(
                CredentialConnectionCallback callback);

        Builder<CREDENTIAL_REPOSITORY> setConnectionFailedListener(
                CredentialConnectionFailedCallback callback);
    }
}
