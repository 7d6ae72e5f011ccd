package com.zalrobex.tutarifa.clean.domain.auth.usecase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.utils.date.WeplanDate;

import java.io.IOException;

import timber.log.Timber;

/**
 * Use Case class to refresh an AccessToken
 * This class take the stored AccessToken of the current account
 * or of the account that you specify for the refresh process.
 * This AccessToken must have a valid refreshToken value to perform the
 * refresh and get the new AccessToken.
 *
 *
 * @param <ACCOUNT>
 */
public class RefreshToken<ACCOUNT> {

    private final WrapperApiCalls loginApiRepository;
    private final AccountRepository<ACCOUNT> weplanAccountManager;
    private final UpdateAccessToken<ACCOUNT> updateAccessToken;
    /**
     * Copied by each selector when it is created. Each ofAccount() call replaces it.
     */
    private WeplanAccount<ACCOUNT> account;

    public RefreshToken(WrapperApiCalls loginApiRepository,
                        AccountRepository<ACCOUNT> weplanAccountManager) {
        // Builds its own UpdateAccessToken over the same repository used for peeking, so refreshed
        // tokens are written back there.
        this(loginApiRepository, weplanAccountManager, new UpdateAccessToken<>(weplanAccountManager));
    }

    private BasicAccessToken getRefreshedToken(WeplanAccount<ACCOUNT> currentAccount) throws IOException {

        // Must be non-null, because isValidAccessToken dereferences it directly.
        BasicAccessToken token = weplanAccountManager.peekAccessToken(currentAccount);
        // Default result when no refresh happens. It is a non-null placeholder, which the async
        // path reports as an error.
        BasicAccessToken newToken = new FakeAccessToken();

        // Only a token holding a refresh token reaches the API. Otherwise nothing is stored and
        // the placeholder is returned.
        if (isValidAccessToken(token)) {
            String refreshToken = token.getRefreshToken();

            // The cast requires the API call to yield a BasicAccessToken. An IOException here
            // skips the store below.
            newToken = (BasicAccessToken) loginApiRepository.refreshToken("refresh", refreshToken)
                    .now();

            // Stores the new token synchronously, so it is saved before any caller receives it.
            updateAccessToken.ofAccount(currentAccount)
                    .setToken(newToken)
                    .now();
        }

        return newToken;
    }

    /**
     * Checks only for a refresh token. Expiry is not consulted.
     */
    private boolean isValidAccessToken(BasicAccessToken token) {
        return token.getRefreshToken() != null;
    }

    public TokenRefresherAccountSelector ofAccount(WeplanAccount<ACCOUNT> account) {
        this.account = account;
        return new TokenRefresherAccountSelector();
    }

    public TokenRefresherAccountSelector ofCurrentAccount() {
        return ofAccount(weplanAccountManager.getCurrentAccount());
    }

    private RefreshToken(WrapperApiCalls loginApiRepository,
                        AccountRepository<ACCOUNT> weplanAccountManager,
                        UpdateAccessToken<ACCOUNT> updateAccessToken) {
        this.loginApiRepository = loginApiRepository;
        this.weplanAccountManager = weplanAccountManager;
        this.updateAccessToken = updateAccessToken;
    }

    /**
     * Placeholder returned when no refresh takes place. It is never null, so callers cannot tell
     * it from a real token by a null check.
     */
    private static class FakeAccessToken implements BasicAccessToken {

        @NonNull
        @Override
        public WeplanDate getExpireTime() {
            return new WeplanDate();
        }

        @Override
        public boolean hasExpired() {
            return getExpireTime().isBeforeNow();
        }

        @Nullable
        @Override
        public String getRefreshToken() {
            return "";
        }

        @Nullable
        @Override
        public String getToken() {
            return "";
        }

        @Override
        public String getType() {
            return "";
        }
    }

    public static class Callbacks {
        public interface RefreshTokenCallback {
            void onTokenRefreshSuccess(BasicAccessToken accessToken);
            void onTokenRefreshError();
        }
    }

    private class RefreshAccessToken implements Runnable {

        private Callbacks.RefreshTokenCallback callback;
        /**
         * Captured when inBackground() builds this runnable, so later ofAccount() calls do not
         * change it.
         */
        private WeplanAccount<ACCOUNT> account;

        @Override
        public void run() {

            // Stays null when the refresh throws IOException or nothing was refreshed, and that
            // null selects onTokenRefreshError.
            BasicAccessToken refreshedToken = null;
            try {
                refreshedToken = getRefreshedToken(account);
                if (refreshedToken instanceof FakeAccessToken) {
                    refreshedToken = null;
                }
            } catch (IOException e) {
                Timber.e(e, "Error getting Async AccessToken");
            }

            // Posting to the main looper makes the callback always run on the main thread.
            new Handler(Looper.getMainLooper())
                    .post(new AccessTokenRefreshed(refreshedToken, callback));
        }

        private RefreshAccessToken(WeplanAccount<ACCOUNT> account,
                                   Callbacks.RefreshTokenCallback callback) {
            this.account = account;
            this.callback = callback;
        }
    }

    /**
     * Static, so the posted runnable keeps no reference to the use case.
     */
    private static class AccessTokenRefreshed implements Runnable {

        @Nullable
        private BasicAccessToken accessToken;

        private Callbacks.RefreshTokenCallback callback;

        @Override
        public void run() {
            // A null token, from a caught IOException or no refresh, leads to onTokenRefreshError.
            if (accessToken != null) {
                callback.onTokenRefreshSuccess(accessToken);
            } else {
                callback.onTokenRefreshError();
            }

        }

        private AccessTokenRefreshed(@Nullable BasicAccessToken accessToken,
                                     Callbacks.RefreshTokenCallback callback) {
            this.accessToken = accessToken;
            this.callback = callback;
        }
    }

    public class TokenRefresherAccountSelector
            implements CommandExecutor<BasicAccessToken, Callbacks.RefreshTokenCallback> {

        private Callbacks.RefreshTokenCallback callback;

        private final WeplanAccount<ACCOUNT> account = RefreshToken.this.account;

        /**
         * Call listening() first. The callback is passed along with no null check and is invoked
         * on the main thread.
         */
        @Override
        public void inBackground() {
            (new Thread(new RefreshAccessToken(account, callback))).start();
        }

        @Override
        public BasicAccessToken now() {
            // On IOException it logs and returns null, so the caller sees the failure.
            BasicAccessToken accessToken = null;
            try {
                accessToken = getRefreshedToken(account);
            } catch (IOException e) {
                Timber.e(e, "Error trying to get sync refreshed token");
            }

            return accessToken;
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull Callbacks.RefreshTokenCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
