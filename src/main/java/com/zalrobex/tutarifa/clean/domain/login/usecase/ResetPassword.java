/*
 * Requests a password reset for an email through the remote API. ofEmail obtains the call object
 * from the repository and wraps it in ResetPasswordExecutor. The executor either runs the call
 * synchronously with now, returning the raw response, or asynchronously with listening followed by
 * inBackground. On the asynchronous path, DefaultResetPasswordCallback turns the response into
 * onResetPasswordOk or onResetPasswordError and maps the error body onto
 * ResetPasswordCallback.Error constants.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.ResetPasswordResponse;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResetPassword{

    private final WrapperApiCalls loginApiRepository;

    public ResetPassword() {
        this(ApiCallerFactory.create());
    }

    public ResetPassword(WrapperApiCalls apiRepository) {
        this.loginApiRepository = apiRepository;
    }

    public ResetPasswordExecutor ofEmail(final String email) {
        // The literal first argument and the email are passed through unchanged. The email is not
        // checked here, so whatever value is given reaches the repository as is.
        WrapperApi<ResetPasswordResponse> call = loginApiRepository.resetPassword("password", email);
        return new ResetPasswordExecutor(call);
    }

    /**
     * listening stores the callback without a null check; the null case is handled later by
     * DefaultResetPasswordCallback.
     */
    public static class ResetPasswordExecutor implements CommandExecutor<ResetPasswordResponse, ResetPasswordCallback> {

        private WrapperApi<ResetPasswordResponse> resetPasswordCall;
        private ResetPasswordCallback callback;

        public ResetPasswordExecutor(WrapperApi<ResetPasswordResponse> resetPasswordCall) {
            this.resetPasswordCall = resetPasswordCall;
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull ResetPasswordCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void inBackground() {
            // The callback stored at this moment is the one wrapped, so listening has to be called
            // first for results to reach a listener.
            resetPasswordCall.listening(new DefaultResetPasswordCallback(callback)).inBackground();
        }

        @Override
        public ResetPasswordResponse now() {
            // The synchronous path returns the response as is, without parsing errors or notifying
            // any callback.
            return resetPasswordCall.now();
        }
    }

    /**
     * This adapter tolerates a null callback by switching to a no-op wherever one is needed.
     */
    private static class DefaultResetPasswordCallback implements WrapperApi.ApiResponse<ResetPasswordResponse> {

        private ResetPasswordCallback callback;

        private DefaultResetPasswordCallback(ResetPasswordCallback callback) {
            this.callback = callback;
        }

        private ResetPasswordCallback getCallback() {
            // A new EmptyResetPasswordCallback is created on every access when no listener was
            // set.
            return callback == null ? new EmptyResetPasswordCallback() : callback;
        }

        @Override
        public void onSuccessfulResponse(ResetPasswordResponse response) {
            getCallback().onResetPasswordOk();
        }

        @Override
        public void onError(int errorCode, String errorBody) {
            // Only the exact body "EmailNotRegistered" keeps its meaning; any other body, such as
            // "Timeout", becomes UNKNOWN.
            String error = ResetPasswordCallback.Error.parseError(errorBody);
            getCallback().onResetPasswordError(errorCode, error);
        }

        private static class EmptyResetPasswordCallback implements ResetPasswordCallback {

            @Override
            public void onResetPasswordOk() {
                // nothing
            }

            @Override
            public void onResetPasswordError(int code, String error) {
                //nothing
            }
        }
    }

    public interface ResetPasswordCallback {

        void onResetPasswordOk();

        void onResetPasswordError(int statusCode, @ErrorMessages String error);

        /**
         * These are the allowed values for error. parseError yields only EMAIL_NOT_REGISTERED or
         * UNKNOWN, so UNREACHABLE_HOST never comes out of this class.
         */
        @StringDef({Error.EMAIL_NOT_REGISTERED, Error.UNKNOWN, Error.UNREACHABLE_HOST})
        @Retention(RetentionPolicy.SOURCE)
        @interface ErrorMessages {}

        class Error {

            public static final String UNKNOWN =
                    "Unknown", UNREACHABLE_HOST = "UnreachableHost", EMAIL_NOT_REGISTERED = "EmailNotRegistered";

            static String parseError(String error) {
                String message;
                if (TextUtils.equals(EMAIL_NOT_REGISTERED, error)) {
                    message = EMAIL_NOT_REGISTERED;
                } else {
                    message = UNKNOWN;
                }
                return message;
            }
        }
    }
}
