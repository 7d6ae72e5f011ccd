package com.zalrobex.tutarifa.clean.domain.auth.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;

/**
 * This class will delete an existings credential in the
 * storeage manager, for example if the user changes his
 * password, the last credential must be deleted an a new
 * one stored
 *
 *
 * @param <CREDENTIAL> Type of the credential to delete
 * @param <STATUS> Type represeting the status of the process.
 */
public class DeleteCredential<CREDENTIAL, STATUS> {

    private final CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository;

    public DeleteCredential(CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository) {
        this.credentialRepository = credentialRepository;
    }

    /**
     * Synchronous method to delete the specified credential
     * @param credential
     * @return Delete Credential process status
     */
    public STATUS deleteCredential(CREDENTIAL credential) {
        return credentialRepository.deleteCredential(credential);
    }

    /**
     * Async delete credential method to execute in background
     * the process of delete the specified credential.
     * @param credential
     * @param callback
     */
    public void deleteCredential(CREDENTIAL credential,
                                 Callbacks.CredentialListener callback) {

        (new Thread(new OnDeleteCredentialListener(credential, callback))).start();
    }

    /**
     * Each async call gets its own thread. The status is then posted to the main looper, so the
     * listener always runs on the main thread.
     */
    private class OnDeleteCredentialListener implements Runnable {

        private Callbacks.CredentialListener<CREDENTIAL> callback;
        private CREDENTIAL credential;

        @Override
        public void run() {
            // Runs the same synchronous delete that the one-argument overload exposes, here off
            // the caller's thread.
            STATUS delete = deleteCredential(credential);
            new Handler(Looper.getMainLooper())
                    .post(new OnCredentialsDeleted<STATUS>(delete, callback));
        }

        private OnDeleteCredentialListener(CREDENTIAL credential,
                                           Callbacks.CredentialListener<CREDENTIAL> callback) {
            this.callback = callback;
            this.credential = credential;
        }
    }

    /**
     * Static, so the posted runnable holds only the status and listener, not the enclosing use
     * case.
     */
    private static class OnCredentialsDeleted<STATUS> implements Runnable {

        private Callbacks.CredentialListener callback;
        private STATUS status;

        @Override
        public void run() {
            // The listener is called without a null check, so it must be non-null.
            callback.onCredentialDeleteResultReceived(status);
        }

        private OnCredentialsDeleted(STATUS status,
                                   Callbacks.CredentialListener callback) {
            this.callback = callback;
            this.status = status;
        }
    }

    public static class Callbacks {

        /**
         * Exactly one call per async delete, carrying the repository's status.
         */
        public interface CredentialListener<STATUS> {
            void onCredentialDeleteResultReceived(STATUS status);
        }
    }
}
