/*
 * Fetches a BasicAccessToken for a chosen account from AccountRepository, either on the calling
 * thread or on a new thread with the result delivered on the main looper. Callers pick the account
 * with ofAccount or ofCurrentAccount, which return a TokenGetterAccountSelector. On that selector,
 * now() returns the token directly, while listening() then inBackground() runs GetUserAccessToken
 * on a worker thread and posts AccessTokenLoaded to the main thread to call the callback.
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

/**
 * This class is responsible of give the Auth token of an account,
 * either the specified one or the current one.
 */
public class GetAccessToken<ACCOUNT> {

    /**
     * Last account passed to ofAccount(); each selector keeps its own copy. Each ofAccount() call
     * replaces it.
     */
    private WeplanAccount<ACCOUNT> account;
    private final AccountRepository<ACCOUNT> weplanAccountManager;

    public GetAccessToken(AccountRepository<ACCOUNT> weplanAccountManager) {
        this.weplanAccountManager = weplanAccountManager;
    }

    private BasicAccessToken getUserAccessToken(WeplanAccount<ACCOUNT> account) {
        return weplanAccountManager.getAccessToken(account);
    }

    public TokenGetterAccountSelector ofAccount(WeplanAccount<ACCOUNT> account) {
        // The field must be set before the selector is built, because the selector copies it in
        // its field initializer; in the other order the selector would capture the previous
        // account.
        this.account = account;
        return new TokenGetterAccountSelector();
    }

    public TokenGetterAccountSelector ofCurrentAccount() {
        // The current account is read once here, so a later change of current account does not
        // affect the returned selector.
        return ofAccount(weplanAccountManager.getCurrentAccount());
    }

    public interface Callbacks {
        interface AccessTokenCallback {
            void accessTokenLoaded(BasicAccessToken accessToken);
        }
    }

    /**
     * Reads the account handed over by the selector that started it.
     */
    private class GetUserAccessToken implements Runnable {

        private Callbacks.AccessTokenCallback callback;
        private WeplanAccount<ACCOUNT> account;

        @Override
        public void run() {
            BasicAccessToken token = getUserAccessToken(account);
            new Handler(Looper.getMainLooper())
                    .post(new AccessTokenLoaded(token, callback));
        }

        private GetUserAccessToken(Callbacks.AccessTokenCallback callback) {
            this.callback = callback;
        }

    }

    private static class AccessTokenLoaded implements Runnable {

        private Callbacks.AccessTokenCallback callback;
        private BasicAccessToken accessToken;

        @Override
        public void run() {
            callback.accessTokenLoaded(accessToken);
        }

        private AccessTokenLoaded(BasicAccessToken accessToken,
                                  Callbacks.AccessTokenCallback callback) {
            this.accessToken = accessToken;
            this.callback = callback;
        }
    }

    public class TokenGetterAccountSelector
            implements CommandExecutor<BasicAccessToken, Callbacks.AccessTokenCallback> {

        private Callbacks.AccessTokenCallback callback;
        private final WeplanAccount<ACCOUNT> account = GetAccessToken.this.account;

        @Override
        public void inBackground() {
            GetUserAccessToken task = new GetUserAccessToken(getCallback());
            // The task constructor takes only the callback, so the account must be assigned here
            // before start(); without it run() would pass null to the repository.
            task.account = account;
            (new Thread(task)).start();
        }

        @Override
        public BasicAccessToken now() {
            // Blocks the calling thread for the repository call and returns its token unchanged.
            return getUserAccessToken(account);
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull Callbacks.AccessTokenCallback callback) {
            this.callback = callback;
            return this;
        }

        private Callbacks.AccessTokenCallback getCallback() {
            // Without a prior listening() call, inBackground still runs and the posted result goes
            // to a no-op callback instead of a null one.
            return callback == null? (new EmptyCallback()) : callback;
        }


        private class EmptyCallback implements Callbacks.AccessTokenCallback {
            @Override
            public void accessTokenLoaded(BasicAccessToken accessToken) {

            }
        }
    }
}
