/*
 * Loads the saved credentials from a CredentialRepository and reports them either as a
 * CredentialRequest on the calling thread or through a three-way listener on the main thread. The
 * async path starts a new thread per call running GetCredentialData, which calls the sync
 * getCredentials and posts CredentialsDataLoaded to the main looper. That runnable then picks
 * exactly one listener method from the request's flags.
 */
package com.zalrobex.tutarifa.clean.domain.auth.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRequest;

/**
 * This class get the user saved credential for some process like
 * autologon or email addresses hints to complete the registration
 * process.
 * The CredentialRequest response could return available credentials
 * to use in your proccess, a status that needs a resolution, or a
 * negative result.
 *
 *
 * @param <CREDENTIAL>
 * @param <STATUS>
 */
public class GetCredentials<CREDENTIAL, STATUS> {

    private final CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository;

    public GetCredentials(CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository) {
        this.credentialRepository = credentialRepository;
    }

    /**
     * Get the credential request to give you
     * @return
     */
    public CredentialRequest<CREDENTIAL, STATUS> getCredentials() {
        return credentialRepository.getCredentials();
    }

    /**
     * Returns at once; each call starts its own thread, and the listener runs later on the main
     * thread.
     */
    public void getCredentials(Callbacks.CredentialListener<CREDENTIAL, STATUS> callback) {
        (new Thread(new GetCredentialData(callback))).start();
    }

    private class GetCredentialData implements Runnable {

        private Callbacks.CredentialListener<CREDENTIAL, STATUS> callback;

        @Override
        public void run() {
            CredentialRequest<CREDENTIAL, STATUS> credentialRequest = getCredentials();
            // Posting through a main-looper Handler moves the listener call off the worker thread
            // onto the UI thread.
            new Handler(Looper.getMainLooper())
                    .post(new CredentialsDataLoaded<>(credentialRequest, callback));
        }

        private GetCredentialData(Callbacks.CredentialListener<CREDENTIAL, STATUS> callback) {
            this.callback = callback;
        }
    }

    private static class CredentialsDataLoaded<CREDENTIAL, STATUS> implements Runnable {

        private Callbacks.CredentialListener<CREDENTIAL, STATUS> callback;
        private CredentialRequest<CREDENTIAL, STATUS> credentialRequest;

        @Override
        public void run() {
            // Availability is checked first, so a request that is both available and needing
            // resolution goes to onSingleCredentialRetrieved. Example: available false and
            // resolution true delivers getStatus() to onMultipleCredentialsRetrieved, while both
            // false calls onNoCredentialsAvailable.
            if (credentialRequest.isCredentialAvailable()) {
                callback.onSingleCredentialRetrieved(credentialRequest.getCredential());
            } else if (credentialRequest.isResolutionNeeded()){
                // The status, not a credential, is passed here, and it can be null per
                // CredentialRequest.
                callback.onMultipleCredentialsRetrieved(credentialRequest.getStatus());
            } else {
                callback.onNoCredentialsAvailable();
            }
        }

        private CredentialsDataLoaded(
                CredentialRequest<CREDENTIAL, STATUS> credentialData,
                Callbacks.CredentialListener<CREDENTIAL, STATUS> callback) {
            this.credentialRequest = credentialData;
            this.callback = callback;
        }
    }

    public static class Callbacks {

        public interface CredentialListener<CREDENTIAL, STATUS> {
            void onSingleCredentialRetrieved(CREDENTIAL credential);
            void onMultipleCredentialsRetrieved(STATUS status);
            void onNoCredentialsAvailable();
        }
    }
}
