package com.zalrobex.tutarifa.clean.domain.auth.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;

/**
 * Use Case class that will manage the save credentials processes from
 * any business class.
 *
 * This is a simple procedure, you can use this class in both ways, async
 * or sync.
 *
 * If you need to guarantee the operation result, you'll prefer use this
 * class in sync way, if this is not important for you, you can choose
 * to use the asynchronous way, and manage the process by responding
 * to the Callback class.
 *
 * This class uses a CredentialRepository to perform the save proccess,
 * this object is injected in the constructor.
 *
 * @param <CREDENTIAL> Type of the element that represents a Credential
 * @param <STATUS> Type that represents the post-process status after do
 *                 tje save exectution
 */
public class SaveCredential<CREDENTIAL, STATUS> {

    private final CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository;

    public SaveCredential(CredentialRepository<CREDENTIAL, ?, STATUS> credentialRepository) {
        this.credentialRepository = credentialRepository;
    }

    /**
     * Save the specified credential synchronously
     * @param credential
     * @return
     */
    public STATUS saveCredential(CREDENTIAL credential) {
        return credentialRepository.saveCredential(credential);
    }

    /**
     * Save the specified credential asynchronously
     * @param credential
     * @param callback
     */
    public void saveCredential(CREDENTIAL credential,
                                  Callbacks.CredentialListener callback) {

        (new Thread(new OnSaveCredentialListener(credential, callback))).start();
    }

    /**
     * Each async call gets its own thread. The status is then posted to the main looper, so the
     * listener always runs on the main thread.
     */
    private class OnSaveCredentialListener implements Runnable {

        private Callbacks.CredentialListener<CREDENTIAL> callback;
        private CREDENTIAL credential;

        @Override
        public void run() {
            // Runs the same synchronous save that the one-argument overload exposes, here off the
            // caller's thread.
            STATUS save = saveCredential(credential);
            new Handler(Looper.getMainLooper())
                    .post(new OnCredentialsSaved<STATUS>(save, callback));
        }

        private OnSaveCredentialListener(CREDENTIAL credential,
                                           Callbacks.CredentialListener<CREDENTIAL> callback) {
            this.callback = callback;
            this.credential = credential;
        }
    }

    /**
     * Static, so the posted runnable holds only the status and listener, not the enclosing use
     * case.
     */
    private static class OnCredentialsSaved<STATUS> implements Runnable {

        private Callbacks.CredentialListener callback;
        private STATUS status;

        @Override
        public void run() {
            // The listener is called without a null check, so it must be non-null.
            callback.onCredentialSaveResultReceived(status);
        }

        private OnCredentialsSaved(STATUS status,
                                       Callbacks.CredentialListener callback) {
            this.callback = callback;
            this.status = status;
        }
    }

    public static class Callbacks {

        /**
         * Exactly one call per async save, carrying the repository's status.
         */
        public interface CredentialListener<STATUS> {
            void onCredentialSaveResultReceived(STATUS status);
        }
    }
}
