/*
 * Sends updated profile data to the API and hands the result to a caller. withProfileData builds
 * the API call and wraps it in a ProfileUpdaterExecutor. The caller then either runs it
 * synchronously with now() to get the raw response, or registers a CallbackProfile with
 * listening() and then calls inBackground(). On the background path, success reaches the callback
 * as a ProfileDataAdapter. Error text is first reduced to a fixed set of names.
 */
package com.zalrobex.tutarifa.clean.domain.profile.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.ProfileData;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.ProfileDataResponse;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UpdateProfile {
    private final WrapperApiCalls dataApi;

    public UpdateProfile(WrapperApiCalls dataApi) {
        this.dataApi = dataApi;
    }

    public ProfileUpdaterExecutor withProfileData(ProfileData profileData) {
        // Each call makes a fresh call object and executor, so executors never share a callback.
        WrapperApi<ProfileDataResponse> profileDataResponseCall = dataApi.updateProfileData(profileData);
        return new ProfileUpdaterExecutor(profileDataResponseCall);
    }

    public interface CallbackProfile {
        void onUpdateProfileDataResponse(ProfileDataAdapter profileDataResponse);
        void onError(int code, String message);

        class Error {
            public static final String UNREACHABLE_HOST = "UnreachableHost";
            public static final String UNAUTHORIZED = "Unauthorized";
            public static final String BAD_REQUEST_EXCEPTION = "BadRequestException";
            public static final String UNKNOWN = "Unknown";

            @StringDef({ UNREACHABLE_HOST, UNAUTHORIZED, BAD_REQUEST_EXCEPTION, UNKNOWN })
            @Retention(RetentionPolicy.SOURCE)
            public @interface ErrorMessages {}

            /**
             * Reduces a raw server message to one of the ErrorMessages names. A message equal to
             * Unauthorized or BadRequestException keeps that name, and anything else becomes
             * Unknown. For example, "Timeout" gives "Unknown". UNREACHABLE_HOST is never returned
             * here.
             */
            @ErrorMessages
            static String parseError(String errorMessage) {
                @ErrorMessages String message = UNKNOWN;

                if (TextUtils.equals(UNAUTHORIZED, errorMessage)) {
                    message = UNAUTHORIZED;
                } else if (TextUtils.equals(BAD_REQUEST_EXCEPTION, errorMessage)) {
                    message = BAD_REQUEST_EXCEPTION;
                }

                return message;
            }
        }
    }

    public class ProfileUpdaterExecutor implements CommandExecutor<ProfileDataResponse, CallbackProfile> {
        private WrapperApi<ProfileDataResponse> profileDataResponseCall;
        private CallbackProfile callback;

        public ProfileUpdaterExecutor(WrapperApi<ProfileDataResponse> profileDataResponseCall) {
            this.profileDataResponseCall = profileDataResponseCall;
        }

        /**
         * When listening() was not called, a do-nothing callback is used, so inBackground() still
         * runs but its results are dropped.
         */
        private CallbackProfile getCallback() {
            return callback == null ? new EmptyCallback() : callback;
        }

        /**
         * Adapts the API's response interface to CallbackProfile. Successes pass straight through.
         * On errors the numeric code is kept and the message goes through parseError.
         */
        private class CallProfileCallback implements WrapperApi.ApiResponse<ProfileDataResponse> {

            private CallbackProfile callbackProfile;

            private CallProfileCallback(CallbackProfile callbackProfile) {
                this.callbackProfile = callbackProfile;
            }

            @Override
            public void onSuccessfulResponse(ProfileDataResponse callResponse) {
                callbackProfile.onUpdateProfileDataResponse(callResponse);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callbackProfile.onError(errorCode, CallbackProfile.Error.parseError(errorMessage));
            }
        }

        @Override
        public void inBackground() {
            // The callback is resolved at this moment, so listening() must come before
            // inBackground() for results to reach the caller.
            profileDataResponseCall.listening(new CallProfileCallback(getCallback())).inBackground();
        }

        @Override
        public ProfileDataResponse now() {
            // Returns the wrapped call's result directly. No registered callback is invoked and no
            // error text is parsed.
            return profileDataResponseCall.now();
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull CallbackProfile callback) {
            // Replaces any earlier callback and returns this executor, so inBackground() can be
            // chained.
            this.callback = callback;
            return this;
        }

        /**
         * No-op target that keeps the background path free of null checks.
         */
        private class EmptyCallback implements CallbackProfile {
            @Override
            public void onUpdateProfileDataResponse(ProfileDataAdapter profileDataResponse) {

            }

            @Override
            public void onError(int code, String message) {

            }
        }
    }
}
