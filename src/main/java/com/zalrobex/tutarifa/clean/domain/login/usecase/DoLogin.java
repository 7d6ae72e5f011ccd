/*
 * Signs a user in against the server by Facebook, Google, password, IMSI or device id. For
 * Facebook and Google it can also register an unknown user and then retry. Each with/using method
 * builds the API call at once and wraps it in an executor; listening stores the caller's callback,
 * and inBackground builds a fresh response handler around it and starts the call. A USER_NOT_FOUND
 * error on a Facebook or Google login starts RegisterUser, and then the same call is rerun once
 * with registration switched off. Login errors are mapped to the Error constants, while
 * registration errors pass through as received.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.LoginResponse;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

public class DoLogin implements AccountUsecase<DoLogin.LoginExecutor, DoLogin.Callbacks.LoginCallback> {

    @NonNull
    private final WrapperApiCalls api;
    @NonNull
    private final RegisterUser registerUser;

    /**
     * Uses the default API caller and a default RegisterUser. The second constructor allows others
     * to be passed in.
     */
    public DoLogin() {
        this(
                ApiCallerFactory.create(),
                new RegisterUser()
        );
    }

    public DoLogin(@NonNull WrapperApiCalls api, @NonNull RegisterUser registerUser) {
        this.api = api;
        this.registerUser = registerUser;
    }

    /**
     * The call object is created here but not started. Nothing reaches the server until
     * inBackground or now is called on the executor.
     */
    @Override
    public LoginExecutor withFacebook(@NonNull String token) {
        // The executor keeps the token as well, because a USER_NOT_FOUND reply needs it to
        // register the user.
        WrapperApi<LoginResponse> loginApiCall = api.loginFacebook("facebook", token);
        return new FacebookLoginExecutor(token, loginApiCall);
    }

    @Override
    public LoginExecutor withGoogle(@NonNull String token) {
        WrapperApi<LoginResponse> loginApiCall = api.loginGoogle("google", token);
        return new GoogleLoginExecutor(token, loginApiCall);
    }

    @Override
    public LoginExecutor withPassword(@NonNull String user, @NonNull String password) {
        // Password logins never register a user, so the executor needs only the call.
        WrapperApi<LoginResponse> loginApiCall = api.loginPassword("password", user, password);
        return new PasswordLoginExecutor(loginApiCall);
    }

    /**
     * retryCount goes to the API call as given. This login reports USER_NOT_FOUND as an error and
     * never registers.
     */
    public LoginExecutor usingImsi(@NonNull String imsi, int retryCount) {
        WrapperApi<LoginResponse> loginApiCall = api.loginImsi("imsi", imsi, retryCount);
        return new DoLogin.ImsiLoginExecutor(imsi, loginApiCall);
    }

    /**
     * Same flow as usingImsi, with the device id sent in place of the IMSI.
     */
    public LoginExecutor usingUserDeviceId(@NonNull String deviceId, int retryCount) {
        WrapperApi<LoginResponse> loginApiCall = api.loginUserDeviceId("user_device_id", deviceId, retryCount);
        return new DoLogin.UserDeviceIdLoginExecutor(deviceId, loginApiCall);
    }

    public interface Callbacks {

        interface LoginCallback {

            /**
             * Receives "google" or "facebook" once registration succeeds, before the retried login
             * reports its own result.
             */
            void onSignUpSuccessful(String signUpType);

            void onLoginSuccessful(BasicAccessToken accessToken);

            /**
             * For login failures, errorMessage is one of the Error constants. When registration
             * fails, it carries the registration error text unchanged.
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
                    Error.INVALID_GRANT_TYPE,
                    Error.EMPTY_REFRESH_TOKEN})
            @Retention(RetentionPolicy.SOURCE)
            @interface ErrorMessages {
            }

            class Error {
                public static final String UNREACHABLE_HOST = "UnreachableHost";
                public static final String FACEBOOK_ERROR = "FBError";
                public static final String MISSING_FACEBOOK_EMAIL = "FBErrorNotEmail";
                public static final String WRONG_USERNAME_OR_PASSWORD = "WrongUsernamePassword";
                public static final String EMPTY_REFRESH_TOKEN = "EmptyRefreshToken";
                public static final String USER_NOT_FOUND = "UserNotFound";
                public static final String INVALID_GRANT_TYPE = "InvalidGrantType";
                public static final String INVALID_API_CREDENTIALS = "InvalidAPICredentials";
                public static final String INVALID_GOOGLE_TOKEN = "InvalidGoogleToken";
                public static final String UNKNOWN = "Unknown";

                @DoLogin.Callbacks.LoginCallback.ErrorMessages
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
                    } else if (errorCode.compareTo(Error.EMPTY_REFRESH_TOKEN) == 0) {
                        return Error.EMPTY_REFRESH_TOKEN;
                    }

                    return Error.UNKNOWN;
                }
            }

        }

    }

    /**
     * Base of every executor. It holds the prepared call and the caller's callback, and each
     * subclass picks the response handler, which decides whether registration may follow an error.
     */
    public abstract static class LoginExecutor implements CommandExecutor<BasicAccessToken, Callbacks.LoginCallback> {

        /**
         * Package-private so subclasses can hand it to the handler they build. It is null until
         * listening is called.
         */
        Callbacks.LoginCallback callback;
        private WrapperApi<LoginResponse> loginResponseCall;

        private LoginExecutor(@NonNull WrapperApi<LoginResponse> loginApiCall) {
            this.loginResponseCall = loginApiCall;
        }

        abstract LoginResponseCallback getResponseCallback();

        @Override
        public AsyncCommandExecutor listening(@NonNull Callbacks.LoginCallback callback) {
            this.callback = callback;

            return this;
        }

        @Override
        public void inBackground() {
            // A new handler is built on each run, so afterRegister starts false every time and the
            // callback from the latest listening is used.
            LoginResponseCallback callback = getResponseCallback();
            loginResponseCall.listening(callback).inBackground();
        }

        @Override
        public BasicAccessToken now() {
            // Runs the call synchronously and returns its result directly. No callback fires and
            // no registration is attempted.
            return loginResponseCall.now();
        }

    }

    /**
     * Google login handler that can register the user with the same token and then rerun the
     * login.
     */
    private class LoginGoogleResponseCallback extends LoginResponseCallback {

        private WrapperApi<LoginResponse> apiCall;
        private String token;

        private LoginGoogleResponseCallback(@NonNull String name,
                                            @NonNull WrapperApi<LoginResponse> apiCall,
                                            @NonNull Callbacks.LoginCallback callback) {
            // The name parameter carries the Google token, which is stored as token.
            super("google", callback);
            this.apiCall = apiCall;
            this.token = name;
        }

        @Override
        protected void registerUser() {
            // On success, RegisterNewUserCallback reruns this same apiCall with this handler
            // switched into afterRegister mode.
            registerUser.withGoogle(token)
                    .listening(new RegisterNewUserCallback(apiCall, this, "google"))
                    .inBackground();
        }

    }

    /**
     * Facebook counterpart of the Google handler: it registers with the Facebook token and then
     * reruns the same call.
     */
    private class LoginFacebookResponseCallback extends LoginResponseCallback {

        private String token;

        WrapperApi<LoginResponse> apiCall;

        private LoginFacebookResponseCallback(@NonNull String id,
                                              @NonNull WrapperApi<LoginResponse> apiCall,
                                              @NonNull Callbacks.LoginCallback callback) {
            super("facebook", callback);
            this.apiCall = apiCall;
            this.token = id;
        }

        @Override
        protected void registerUser() {
            registerUser.withFacebook(token)
                    .listening(new RegisterNewUserCallback(apiCall, this, "facebook"))
                    .inBackground();
        }
    }

    private class LoginPasswordResponseCallback extends LoginResponseCallback {

        private LoginPasswordResponseCallback(@NonNull Callbacks.LoginCallback callback) {
            super("password", callback);
        }

        @Override
        protected boolean shouldRegisterUser(String errorMessage) {
            return false;
        }

        @Override
        protected void registerUser() {
            // no register user with password
        }
    }

    private class ImsiAnonymousResponseCallback extends LoginResponseCallback {

        private ImsiAnonymousResponseCallback(@NonNull Callbacks.LoginCallback callback) {
            super("imsi", callback);
        }

        @Override
        protected boolean shouldRegisterUser(String errorMessage) {
            return false;
        }

        @Override
        protected void registerUser() {
            // no register user with anonymous
        }
    }

    private class UserDeviceIdAnonymousResponseCallback extends LoginResponseCallback {
        private UserDeviceIdAnonymousResponseCallback(@NonNull Callbacks.LoginCallback callback) {
            super("user_device_id", callback);
        }

        @Override
        protected boolean shouldRegisterUser(String errorMessage) {
            return false;
        }

        @Override
        protected void registerUser() {
            // no register user with anonymous
        }
    }

    /**
     * Shared handler for login replies. On success it delivers the token; on error it either
     * starts registration or reports a parsed error code.
     */
    private abstract class LoginResponseCallback implements WrapperApi.ApiResponse<LoginResponse> {

        /**
         * Used only in log messages.
         */
        private final String loginType;
        private Callbacks.LoginCallback callback;
        /**
         * Set once registration has succeeded, so a USER_NOT_FOUND on the retried login is
         * reported instead of triggering another registration.
         */
        private boolean afterRegister;

        protected LoginResponseCallback(String loginType, @NonNull Callbacks.LoginCallback callback) {
            this.loginType = loginType;
            this.callback = callback;
            this.afterRegister = false;
        }

        /**
         * Changes and returns this same instance, which is then handed to the login call again.
         */
        public LoginResponseCallback afterRegister() {
            this.afterRegister = true;
            return this;
        }

        @Override
        public void onSuccessfulResponse(LoginResponse response) {
            // The LoginResponse itself is passed as the access token, so the caller gets the whole
            // response object.
            getCallback().onLoginSuccessful(response);
        }

        @Override
        public void onError(int httpErrorCode, final String errorMessage) {
            // When registration starts, it replaces the error report completely; the caller hears
            // nothing until registration finishes.
            if (shouldRegisterUser(errorMessage)) {
                registerUser();
            } else {
                Timber.w("Error trying to login user with %1$s", loginType);
                getCallback().onLoginError(
                        httpErrorCode,
                        Callbacks.LoginCallback.Error.parseError(errorMessage)
                );
            }
        }

        protected abstract void registerUser();

        protected boolean shouldRegisterUser(String errorMessage) {
            // For example, a first reply of "UserNotFound" with afterRegister false returns true.
            // The same reply after a successful registration returns false and reaches
            // onLoginError as USER_NOT_FOUND.
            return !afterRegister && Callbacks.LoginCallback.Error
                    .parseError(errorMessage)
                    .equals(Callbacks.LoginCallback.Error.USER_NOT_FOUND);
        }

        protected Callbacks.LoginCallback getCallback() {
            // Uses a new no-op callback when none was attached, so results are dropped.
            return callback == null ? new DoLogin.LoginResponseCallback.EmptyCallback() : callback;
        }

        /**
         * Links a registration result back to the login: on success it reruns the original call,
         * and on failure it reports the error.
         */
        class RegisterNewUserCallback implements RegisterUser.Callbacks.RegisterUserCallback {

            private final WrapperApi<LoginResponse> loginCall;
            private final LoginResponseCallback loginCallback;
            private final String signUpType;

            RegisterNewUserCallback(@NonNull WrapperApi<LoginResponse> loginCall,
                                    @NonNull LoginResponseCallback loginCallback,
                                    @NonNull String signUpType) {
                this.loginCall = loginCall;
                this.loginCallback = loginCallback;
                this.signUpType = signUpType;
            }

            @Override
            public void onUserRegisterSuccessful() {
                // The sign-up notice is sent before the retry starts, so the caller sees
                // onSignUpSuccessful before the login outcome.
                LoginResponseCallback.this.getCallback().onSignUpSuccessful(signUpType);
                // Reuses the same call object and handler, with afterRegister set so a second
                // USER_NOT_FOUND cannot start another registration.
                loginCall.listening(loginCallback.afterRegister()).inBackground();
            }

            @Override
            public void onUserRegisterError(int httpErrorCode, final String errorMessage) {
                Timber.e("Error trying to connect server for register user with %1$s",
                        LoginResponseCallback.this.loginType);
                // The registration error text is passed on without parseError, unlike login
                // errors.
                LoginResponseCallback.this.getCallback().onLoginError(
                        httpErrorCode,
                        errorMessage
                );
            }
        }

        /**
         * Ignores every event; used when no callback was attached.
         */
        private class EmptyCallback implements Callbacks.LoginCallback {

            @Override
            public void onLoginSuccessful(BasicAccessToken accessToken) {

            }

            @Override
            public void onSignUpSuccessful(String signUpType) {

            }

            @Override
            public void onLoginError(int httpErrorCode, final @DoLogin.Callbacks.LoginCallback.ErrorMessages String errorMessage) {

            }
        }

    }

    private class ImsiLoginExecutor extends LoginExecutor {

        private ImsiLoginExecutor(String imsi, @NonNull WrapperApi<LoginResponse> loginApiCall) {
            super(loginApiCall);
        }

        @Override
        LoginResponseCallback getResponseCallback() {
            return new ImsiAnonymousResponseCallback(callback);
        }
    }

    private class UserDeviceIdLoginExecutor extends LoginExecutor {

        private UserDeviceIdLoginExecutor(String imsi, @NonNull WrapperApi<LoginResponse> loginApiCall) {
            super(loginApiCall);
        }

        @Override
        LoginResponseCallback getResponseCallback() {
            return new UserDeviceIdAnonymousResponseCallback(callback);
        }
    }

    protected class GoogleLoginExecutor extends LoginExecutor {

        /**
         * Keeps its own reference to the call because the base class field is private, and the
         * handler needs the call to rerun the login after registration.
         */
        private WrapperApi<LoginResponse> loginResponseCall;
        private String idToken;

        private GoogleLoginExecutor(String idToken, @NonNull WrapperApi<LoginResponse> loginApiCall) {
            super(loginApiCall);
            this.loginResponseCall = loginApiCall;
            this.idToken = idToken;
        }

        @Override
        LoginResponseCallback getResponseCallback() {
            return new LoginGoogleResponseCallback(this.idToken, this.loginResponseCall, this.callback);
        }
    }

    protected class FacebookLoginExecutor extends LoginExecutor {

        private String idToken;
        /**
         * Kept here for the same reason as in GoogleLoginExecutor: the handler reruns this call
         * after registration.
         */
        private WrapperApi<LoginResponse> loginResponseCall;

        private FacebookLoginExecutor(String idToken, @NonNull WrapperApi<LoginResponse> apiCall) {
            super(apiCall);
            this.loginResponseCall = apiCall;
            this.idToken = idToken;
        }

        @Override
        LoginResponseCallback getResponseCallback() {
            return new LoginFacebookResponseCallback(this.idToken, this.loginResponseCall, this.callback);
        }
    }

    protected class PasswordLoginExecutor extends LoginExecutor {


        private PasswordLoginExecutor(@NonNull WrapperApi<LoginResponse> loginApiCall) {
            super(loginApiCall);
        }

        @Override
        LoginResponseCallback getResponseCallback() {
            return new LoginPasswordResponseCallback(this.callback);
        }
    }

}
