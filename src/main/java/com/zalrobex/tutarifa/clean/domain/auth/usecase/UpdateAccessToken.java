/*
 * Stores a new access token for an account through AccountRepository.updateAccessToken,
 * synchronously or on a worker thread. Use is a fixed chain: ofAccount or ofCurrentAccount gives a
 * TokenUpdaterAccountSelector, and setToken gives a TokenUpdaterExecutor holding the account and
 * token. The executor either returns the repository's boolean from now() or, after an optional
 * listening(), runs UpdateToken on a new thread that posts TokenUpdated to the main looper.
 */
package com.zalrobex.tutarifa.clean.domain.auth.usecase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;

public class UpdateAccessToken<ACCOUNT> {

    private final AccountRepository<ACCOUNT> weplanAccountManager;
    /**
     * Set by ofAccount(). Each selector and executor keeps the account it was created with.
     */
    private WeplanAccount<ACCOUNT> account;


    public UpdateAccessToken(AccountRepository<ACCOUNT> weplanAccountManager) {
        this.weplanAccountManager = weplanAccountManager;
    }

    public TokenUpdaterAccountSelector ofAccount(WeplanAccount<ACCOUNT> account) {
        // Assigned before the selector is created because the selector copies this field at
        // construction; reversing the two lines would hand it the previous account.
        this.account = account;
        return new TokenUpdaterAccountSelector();
    }

    public TokenUpdaterAccountSelector ofCurrentAccount() {
        return ofAccount(weplanAccountManager.getCurrentAccount());
    }

    private boolean updateAccessToken(WeplanAccount<ACCOUNT> account,
                                      BasicAccessToken newAccessToken) {
        return weplanAccountManager.updateAccessToken(account, newAccessToken);
    }

    public static class Callbacks {
        public interface UpdateTokenCallback {
            void onTokenUpdateSuccess();
            void onTokenUpdateError();
        }
    }

    private static class TokenUpdated implements Runnable {

        private boolean succes;
        private Callbacks.UpdateTokenCallback callback;

        @Override
        public void run() {
            // Maps the repository's boolean to one callback: true calls onTokenUpdateSuccess,
            // false calls onTokenUpdateError.
            if (succes) {
                callback.onTokenUpdateSuccess();
            } else {
                callback.onTokenUpdateError();
            }
        }

        private TokenUpdated(boolean success,
                             Callbacks.UpdateTokenCallback updateCallback) {
            succes = success;
            callback = updateCallback;
        }
    }

    private class UpdateToken implements Runnable {

        private Callbacks.UpdateTokenCallback callback;
        private WeplanAccount<ACCOUNT> account;
        private BasicAccessToken newAccessToken;

        @Override
        public void run() {
            boolean success = updateAccessToken(account, newAccessToken);
            // The result is handed to the main looper so the callback runs on the UI thread, not
            // on this worker thread.
            new Handler(Looper.getMainLooper())
                    .post(new TokenUpdated(success, callback));

        }

        private UpdateToken(Callbacks.UpdateTokenCallback callback) {
            this.callback = callback;
        }
    }

    public class TokenUpdaterAccountSelector {

        private final WeplanAccount<ACCOUNT> account = UpdateAccessToken.this.account;

        /**
         * Each call builds a fresh executor, so one selector can yield several executors for
         * different tokens on the same account.
         */
        public TokenUpdaterExecutor setToken(BasicAccessToken newAccessToken) {
            TokenUpdaterExecutor executor = new TokenUpdaterExecutor();
            executor.account = account;
            executor.newAccessToken = newAccessToken;
            return executor;
        }
    }

    public class TokenUpdaterExecutor
            implements CommandExecutor<Boolean, Callbacks.UpdateTokenCallback> {

        private Callbacks.UpdateTokenCallback callback;
        private WeplanAccount<ACCOUNT> account;
        private BasicAccessToken newAccessToken;

        @Override
        public void inBackground() {
            // UpdateToken's constructor takes only the callback, so the account and token are
            // assigned on the next lines before the thread starts.
            UpdateToken updateToken = new UpdateToken(getCallback());
            updateToken.account = account;
            updateToken.newAccessToken = newAccessToken;
            (new Thread(updateToken)).start();
        }

        @Override
        public Boolean now() {
            // Blocks the caller; the repository's boolean is boxed into the returned Boolean.
            return updateAccessToken(account, newAccessToken);
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull Callbacks.UpdateTokenCallback callback) {
            // Returns this same executor, so the callback set here is the one inBackground later
            // reads.
            this.callback = callback;
            return this;
        }

        private Callbacks.UpdateTokenCallback getCallback() {
            // Without listening(), a no-op callback is used so TokenUpdated never calls a method
            // on null.
            if (this.callback == null) {
                return new EmptyCallback();
            } else {
                return callback;
            }
        }

        private class EmptyCallback implements Callbacks.UpdateTokenCallback {

            @Override
            public void onTokenUpdateSuccess() {}

            @Override
            public void onTokenUpdateError() {}
        }
    }
}
