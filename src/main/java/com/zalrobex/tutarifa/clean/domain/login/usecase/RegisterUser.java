/*
 * Starts account registration against the remote API, either anonymously or with a Facebook token,
 * a Google token, or an email and password. Each entry method asks the WrapperApiCalls repository
 * for a call object and wraps it in an executor. The caller then sets a listener with listening
 * and starts the request with inBackground. A private adapter class turns the API's success or
 * error response into the Callbacks methods, and for the token and password paths it maps the raw
 * error body onto one of the Error constants.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.RegisterAnonymousUserResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.RegisterResponse;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Uses RegisterUserExecutor as the AccountUsecase executor type for the three token and password
 * paths, while anonymously() returns a separate executor type with its own callback interface.
 */
public class RegisterUser implements
        AccountUsecase<RegisterUser.RegisterUserExecutor,
        RegisterUser.Callbacks.RegisterUserCallback> {

    /**
     * Source of every call object, shared by all executors created from this instance.
     */
    private final WrapperApiCalls loginApiRepository;

    public RegisterUser() {
        // By default the repository comes from ApiCallerFactory; the second constructor accepts
        // any WrapperApiCalls instead.
        this(ApiCallerFactory.create());
    }

    public RegisterUser(WrapperApiCalls apiRepository) {
        this.loginApiRepository = apiRepository;
    }

    public RegisterAnonymousUserExecutor anonymously() {
        WrapperApi<RegisterAnonymousUserResponse> anonymousUserCall =
                loginApiRepository.registerAnonymousUser("anonymous");
        // The anonymous executor's success path also delivers the username and password read from
        // the response.
        return new RegisterAnonymousUserExecutor(anonymousUserCall);
    }

    @Override
    public RegisterUserExecutor withFacebook(@NonNull String token) {
        // The token is passed to the repository unchanged. Only the repository method differs
        // between withFacebook, withGoogle and withPassword, and all three share
        // RegisterUserExecutor and its error mapping.
        WrapperApi<RegisterResponse> call = loginApiRepository.registerFacebook(token);
        return new RegisterUserExecutor(call);
    }

    @Override
    public RegisterUserExecutor withGoogle(@NonNull String token) {
        WrapperApi<RegisterResponse> call = loginApiRepository.registerGoogle(token);
        return new RegisterUserExecutor(call);
    }

    @Override
    public RegisterUserExecutor withPassword(@NonNull String email, @NonNull String password) {
        WrapperApi<RegisterResponse> call = loginApiRepository.registerWeplan(email, password);
        return new RegisterUserExecutor(call);
    }

    /**
     * Adapts the API response for the token and password paths. It never receives a null callback,
     * because RegisterUserExecutor substitutes an empty one before building it.
     */
    private static class RegisterNewUserCallback implements WrapperApi.ApiResponse<RegisterResponse> {

        private Callbacks.RegisterUserCallback callback;

        private RegisterNewUserCallback(Callbacks.RegisterUserCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccessfulResponse(RegisterResponse registerResponse) {
            // The response body is not read, so success is reported without any data.
            callback.onUserRegisterSuccessful();
        }

        @Override
        public void onError(int errorCode, String errorBody) {
            // The error body is reduced to an Error constant. For example, the body
            // "EmailRequired" gives EMAIL_REQUIRED, while any body that is not exactly one of the
            // six recognised values gives UNKNOWN.
            String error = Callbacks.Error.parseError(errorBody);
            callback.onUserRegisterError(errorCode, error);
        }

    }

    private static class RegisterNewAnonymousUserCallback implements WrapperApi.ApiResponse<RegisterAnonymousUserResponse> {

        private Callbacks.RegisterAnonymousUserCallback callback;

        private RegisterNewAnonymousUserCallback(Callbacks.RegisterAnonymousUserCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccessfulResponse(RegisterAnonymousUserResponse registerResponse) {
            // Credentials are delivered before the success notification, so a listener can store
            // them before it reacts to success.
            callback.onUserCredentialsRetrieved(registerResponse.getUsername(), registerResponse.getPassword());
            callback.onUserRegisterSuccessful();
        }

        @Override
        public void onError(int errorCode, String errorBody) {
            callback.onUserRegisterError(errorCode, errorBody);
        }

    }

    /**
     * Holds one anonymous call and an optional listener. listening must come before inBackground,
     * because the listener is read only when inBackground runs.
     */
    public class RegisterAnonymousUserExecutor implements AsyncCommandListener<Callbacks.RegisterAnonymousUserCallback> {

        protected WrapperApi<RegisterAnonymousUserResponse> registerResponseCall;
        private Callbacks.RegisterAnonymousUserCallback callback;

        public RegisterAnonymousUserExecutor(WrapperApi<RegisterAnonymousUserResponse> registerResponseCall) {
            this.registerResponseCall = registerResponseCall;
        }

        private Callbacks.RegisterAnonymousUserCallback getCallback() {
            // A missing listener is replaced by a fresh no-op, so results are dropped instead of
            // causing a null dereference inside the adapter.
            return callback == null ? new EmptyRegisterCallback() : callback;
        }

        @Override
        public AsyncCommandExecutor listening(Callbacks.RegisterAnonymousUserCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void inBackground() {
            // Wraps whichever callback is current in the adapter, registers it on the call and
            // starts it; calling inBackground again reuses the same call object.
            registerResponseCall
                    .listening(new RegisterNewAnonymousUserCallback(this.getCallback()))
                    .inBackground();
        }

        /**
         * No-op listener used when none was set; all three methods ignore their arguments.
         */
        private class EmptyRegisterCallback implements Callbacks.RegisterAnonymousUserCallback {

            @Override
            public void onUserCredentialsRetrieved(String username, String password) {
                // nothing
            }

            @Override
            public void onUserRegisterSuccessful() {
                //nothing
            }

            @Override
            public void onUserRegisterError(int statusCode, String error) {
                //nothing
            }
        }

    }

    /**
     * Follows the same flow as RegisterAnonymousUserExecutor but for RegisterResponse calls.
     * Results go through RegisterNewUserCallback, so errors arrive as parsed Error constants.
     */
    public class RegisterUserExecutor implements AsyncCommandListener<Callbacks.RegisterUserCallback> {

        protected WrapperApi<RegisterResponse> registerResponseCall;
        private Callbacks.RegisterUserCallback callback;

        public RegisterUserExecutor(WrapperApi<RegisterResponse> registerResponseCall) {
            this.registerResponseCall = registerResponseCall;
        }

        private Callbacks.RegisterUserCallback getCallback() {
            // Applies the same null substitution as the anonymous executor, creating a new no-op
            // instance on each call.
            return callback == null ? new EmptyRegisterCallback() : callback;
        }

        @Override
        public AsyncCommandExecutor listening(Callbacks.RegisterUserCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void inBackground() {
            registerResponseCall
                    .listening(new RegisterNewUserCallback(this.getCallback()))
                    .inBackground();
        }

        private class EmptyRegisterCallback implements Callbacks.RegisterUserCallback {

            @Override
            public void onUserRegisterSuccessful() {
                //nothing
            }

            @Override
            public void onUserRegisterError(int statusCode, String error) {
                //nothing
            }
        }
    }

    public interface Callbacks {

        /**
         * Extends RegisterUserCallback, so anonymous listeners also implement the success and
         * error methods and receive the credentials first.
         */
        interface RegisterAnonymousUserCallback extends RegisterUserCallback {

            void onUserCredentialsRetrieved(String username, String password);

            // Anonymous registration reports the raw error body, not a parsed ErrorMessage
            @Override
            void onUserRegisterError(int statusCode, String error);

        }

        interface RegisterUserCallback {

            void onUserRegisterSuccessful();

            /**
             * When delivered through RegisterUserExecutor, error is always the output of
             * Error.parseError.
             */
            void onUserRegisterError(int statusCode, @ErrorMessage String error);

        }

        /**
         * This annotation is kept only in source and lets lint restrict error strings to these
         * constants; it has no runtime effect.
         */
        @StringDef({Error.UNKNOWN, Error.UNREACHABLE_HOST, Error.USER_ALREADY_REGISTERED, Error.EMAIL_REQUIRED, Error.PASSWORD_REQUIRED, Error.INVALID_GOOGLE_TOKEN, Error.INVALID_FACEBOOK_TOKEN, Error.MISSING_FACEBOOK_EMAIL})
        @Retention(RetentionPolicy.SOURCE)
        @interface ErrorMessage {}

        class Error {

            public static final String
                    UNKNOWN = "Unknown",
                    UNREACHABLE_HOST = "UnreachableHost",
                    USER_ALREADY_REGISTERED = "UserAlreadyRegistered",
                    EMAIL_REQUIRED = "EmailRequired",
                    PASSWORD_REQUIRED = "PasswordRequired",
                    INVALID_GOOGLE_TOKEN = "InvalidGoogleToken",
                    INVALID_FACEBOOK_TOKEN = "InvalidFBToken",
                    MISSING_FACEBOOK_EMAIL = "FBErrorNotEmail";

            /**
             * Returns the same constant on an exact TextUtils.equals match against the whole body,
             * and otherwise returns UNKNOWN. UNREACHABLE_HOST is never returned by this method.
             */
            static String parseError(String error) {
                String message;
                if (TextUtils.equals(error, USER_ALREADY_REGISTERED)) {
                    message = USER_ALREADY_REGISTERED;
                } else if (TextUtils.equals(error, EMAIL_REQUIRED)) {
                    message = EMAIL_REQUIRED;
                } else if (TextUtils.equals(error, PASSWORD_REQUIRED)) {
                    message = PASSWORD_REQUIRED;
                } else if (TextUtils.equals(error, INVALID_GOOGLE_TOKEN)) {
                    message = INVALID_GOOGLE_TOKEN;
                } else if (TextUtils.equals(error, INVALID_FACEBOOK_TOKEN)) {
                    message = INVALID_FACEBOOK_TOKEN;
                } else if (TextUtils.equals(error, MISSING_FACEBOOK_EMAIL)) {
                    message = MISSING_FACEBOOK_EMAIL;
                } else {
                    message = UNKNOWN;
                }
                return message;
            }
        }

    }
}
