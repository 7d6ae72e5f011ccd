/*
 * Sends a promote request built from Facebook, Google or password credentials, and on success
 * copies the account data in the reply into the repository's current account. Each with method
 * builds the promote call and wraps it in an executor. listening stores the caller's callback, and
 * inBackground wraps it in a response handler and starts the call. On success, the handler stores
 * the returned account before telling the caller; errors pass straight through.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.PromoteUserResponse;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PromoteUser implements AccountUsecase<PromoteUser.PromoteUserExecutor, PromoteUser.PromoteUserCallback> {

    @NonNull
    private final WrapperApiCalls api;
    /**
     * Written only from a successful asynchronous reply. The default instance comes from
     * AccountRepositoryFactory.
     */
    private AccountRepository accountRepository;

    /**
     * Wires the default API caller and account repository. The two-argument constructor lets
     * others be passed in.
     */
    public PromoteUser() {
        this(
                ApiCallerFactory.create(),
                new AccountRepositoryFactory().createRepository()
        );
    }

    public PromoteUser(WrapperApiCalls api, AccountRepository accountRepository) {
        this.api = api;
        this.accountRepository = accountRepository;
    }

    @Override
    public PromoteUserExecutor withFacebook(@NonNull String token) {
        // The API gets a type label as its first argument, and the executor stores the same label.
        WrapperApi<PromoteUserResponse> promoteApiCall = api.promoteFacebook("facebook", token);
        return new PromoteUserExecutor("facebook", promoteApiCall);
    }

    @Override
    public PromoteUserExecutor withGoogle(@NonNull String token) {
        WrapperApi<PromoteUserResponse> promoteApiCall = api.promoteGoogle("google", token);
        return new PromoteUserExecutor("google", promoteApiCall);
    }

    @Override
    public PromoteUserExecutor withPassword(@NonNull String user, @NonNull String password) {
        WrapperApi<PromoteUserResponse> promoteApiCall = api.promotePassword("password", user, password);
        return new PromoteUserExecutor("password", promoteApiCall);
    }

    public interface PromoteUserCallback {

        /**
         * Called after the returned account, if there is one, has been stored.
         */
        void onLoginSuccessful();

        /**
         * Receives the server's code and message unchanged.
         */
        void onLoginError(int httpErrorCode, final String errorMessage);

        @StringDef(value = {Error.UNKNOWN,
                Error.UNREACHABLE_HOST,
                Error.FACEBOOK_ERROR,
                Error.MISSING_FACEBOOK_EMAIL,
                Error.WRONG_USERNAME_OR_PASSWORD,
                Error.USER_NOT_FOUND,
                Error.INVALID_GOOGLE_TOKEN,
                Error.INVALID_API_CREDENTIALS,
                Error.INVALID_GRANT_TYPE})
        @Retention(RetentionPolicy.SOURCE)
        @interface ErrorMessages {
        }

        class Error {
            public static final String UNREACHABLE_HOST = "UnreachableHost";
            public static final String FACEBOOK_ERROR = "FBError";
            public static final String MISSING_FACEBOOK_EMAIL = "FBErrorNotEmail";
            public static final String WRONG_USERNAME_OR_PASSWORD = "WrongUsernamePassword";
            public static final String USER_NOT_FOUND = "UserNotFound";
            public static final String INVALID_GRANT_TYPE = "InvalidGrantType";
            public static final String INVALID_API_CREDENTIALS = "InvalidAPICredentials";
            public static final String INVALID_GOOGLE_TOKEN = "InvalidGoogleToken";
            public static final String UNKNOWN = "Unknown";

            @PromoteUserCallback.ErrorMessages
            static String parseError(String errorCode) {
                if (errorCode.compareTo(Error.INVALID_API_CREDENTIALS) == 0) {
                    return Error.INVALID_API_CREDENTIALS;
                } else if (errorCode.compareTo(Error.INVALID_GRANT_TYPE) == 0) {
                    return Error.INVALID_GRANT_TYPE;
                } else if (errorCode.compareTo(Error.WRONG_USERNAME_OR_PASSWORD) == 0) {
                    return Error.WRONG_USERNAME_OR_PASSWORD;
                } else if (errorCode.compareTo(Error.USER_NOT_FOUND) == 0) {
                    return Error.USER_NOT_FOUND;
                } else if (errorCode.compareTo(Error.INVALID_GOOGLE_TOKEN) == 0) {
                    return Error.INVALID_GOOGLE_TOKEN;
                } else if (errorCode.compareTo(Error.MISSING_FACEBOOK_EMAIL) == 0) {
                    return Error.MISSING_FACEBOOK_EMAIL;
                } else if (errorCode.compareTo(Error.FACEBOOK_ERROR) == 0) {
                    return Error.FACEBOOK_ERROR;
                }

                return Error.UNKNOWN;
            }
        }

    }

    /**
     * Holds one prepared promote call. It can run more than once, and each run gets a fresh
     * handler built from the latest callback.
     */
    public class PromoteUserExecutor implements CommandExecutor<PromoteUserResponse, PromoteUserCallback> {

        private final String loginType;
        /**
         * Package-private and null until listening is called.
         */
        PromoteUserCallback promoteUserCallback;
        private WrapperApi<PromoteUserResponse> loginResponseCall;

        protected PromoteUserExecutor(String loginType,
                                      WrapperApi<PromoteUserResponse> loginApiCall) {
            this.loginType = loginType;
            this.loginResponseCall = loginApiCall;
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull PromoteUserCallback callback) {
            this.promoteUserCallback = callback;

            return this;
        }

        @Override
        public void inBackground() {
            // The handler is built at run time, so the callback attached by the most recent
            // listening is the one used.
            PromoteUserResponseCallback callback = getPromoteUserResponseCallback();
            loginResponseCall.listening(callback).inBackground();
        }

        public PromoteUserResponseCallback getPromoteUserResponseCallback() {
            return new PromoteUserResponseCallback(this.promoteUserCallback, this.loginType);
        }

        @Override
        public PromoteUserResponse now() {
            // Returns the reply synchronously without calling any callback, so the stored account
            // is left unchanged.
            return loginResponseCall.now();
        }

    }

    /**
     * Passes the promote reply to the caller and keeps the stored account in step with it.
     */
    private class PromoteUserResponseCallback implements WrapperApi.ApiResponse<PromoteUserResponse> {

        PromoteUserCallback promoteUserCallback;
        private final String loginType;

        private PromoteUserResponseCallback(PromoteUserCallback promoteUserCallback,
                                            String loginType) {
            this.promoteUserCallback = promoteUserCallback;
            this.loginType = loginType;
        }

        @Override
        public void onSuccessfulResponse(PromoteUserResponse response) {
            // The account is stored before onLoginSuccessful, so the caller can already read the
            // updated data.
            updateAccount(response.getWeplanAccount());
            getCallback().onLoginSuccessful();
        }

        private void updateAccount(WeplanAccountAdapter account) {
            // A reply without an account leaves the stored data as it was but still counts as
            // success.
            if (account != null) {
                // Overwrites the data of whichever account is current when the reply arrives.
                accountRepository.updateAccountData(accountRepository.getCurrentAccount(), account);
            }
        }

        @Override
        public void onError(int httpErrorCode, String errorMessage) {
            // The HTTP code and message go through exactly as received.
            getCallback().onLoginError(
                    httpErrorCode,
                    errorMessage
            );
        }

        protected PromoteUserCallback getCallback() {
            // Uses a new no-op callback when none was attached, so results are dropped.
            return promoteUserCallback == null ? new PromoteUser.EmptyPromoteUserCallback() : promoteUserCallback;
        }

    }

    /**
     * Ignores both events; used when no callback was attached.
     */
    private static class EmptyPromoteUserCallback implements PromoteUserCallback {

        @Override
        public void onLoginSuccessful() {

        }

        @Override
        public void onLoginError(int httpErrorCode, final @PromoteUserCallback.ErrorMessages String errorMessage) {

        }
    }

}
