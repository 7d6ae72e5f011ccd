/*
 * Asks the server whether the user is already registered, using the subscriber ids of every SIM
 * the repository reports, and passes the answer to a callback. A caller attaches the callback with
 * listening and then calls inBackground. The IMSIs are read at that moment and sent in one
 * request. The callback then gets either the response's account type or one of two error codes. If
 * no callback was attached, results go to a no-op callback and are dropped.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.ImsiCheckResponse;
import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.domain.splash.repository.SimRepository;
import com.zalrobex.tutarifa.clean.repository.splash.SimDataLazyRepository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import timber.log.Timber;

public class CheckIfUserIsRegistered implements AsyncCommandListener<CheckIfUserIsRegistered.ImsiCheckCallback> {

    @NonNull private final WrapperApiCalls loginApi;
    @NonNull private final SimRepository simRepository;
    /**
     * Set by listening and null until then. It is read only when a reply arrives, so the callback
     * in place at reply time is the one that gets notified.
     */
    private ImsiCheckCallback callback;

    /**
     * Wires the default API caller and a SIM repository. The two-argument constructor lets other
     * implementations be passed in.
     */
    public CheckIfUserIsRegistered() {
        this(
                ApiCallerFactory.create(),
                new SimDataLazyRepository()
        );
    }

    public CheckIfUserIsRegistered(@NonNull WrapperApiCalls loginApi,
                                   @NonNull SimRepository simRepository) {
        this.loginApi = loginApi;
        this.simRepository = simRepository;
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull ImsiCheckCallback callback) {
        // Returns this so the call chains straight into inBackground.
        this.callback = callback;

        return this;
    }

    /**
     * Builds one entry per SIM, in the repository's list order. With no SIMs, the request carries
     * an empty array.
     */
    private String[] getImsis() {
        List<SimReadable> sims = this.simRepository.getSims();

        final String[] imis = new String[sims.size()];

        for (int i = 0; i < imis.length; i++) {
            imis[i] = sims.get(i).getSubscriberId();
        }
        return imis;
    }

    @Override
    public void inBackground() {
        // The SIMs are read again on every run, so a SIM change between runs shows up in the next
        // request.
        loginApi.isUserRegisteredByImsi(getImsis())
                .listening(new WrapperApi.ApiResponse<ImsiCheckResponse>() {
                    @Override
                    public void onError(int httpErrorCode, final String errorMessage) {
                        // A failure to reach the server stays UNREACHABLE_HOST; every other API
                        // failure becomes UNKNOWN, whatever the HTTP code or message.
                        getCallback().onUserStatusError(ImsiCheckCallback.Error.UNREACHABLE_HOST.equals(errorMessage)
                                ? ImsiCheckCallback.Error.UNREACHABLE_HOST : ImsiCheckCallback.Error.UNKNOWN);
                        Timber.e("Error checking if user is registered via imsi");
                    }

                    @Override
                    public void onSuccessfulResponse(ImsiCheckResponse response) {
                        // The response's type is passed on unchanged, without being checked
                        // against the Status constants.
                        getCallback().onUserStatusReceived(response.getType());
                    }
                }).inBackground();
    }

    private ImsiCheckCallback getCallback() {
        // Makes a fresh no-op callback on each call when none is set, so replies are dropped
        // silently.
        return callback == null ? new EmptyImsiCheckCallback() : callback;
    }

    public interface ImsiCheckCallback {

        class Status {
            public static final String UNREGISTERED = "unregistered";
            public static final String ANONYMOUS = "anonymous";
            public static final String EMAIL = "email_password";
            public static final String FACEBOOK = "facebook";
            public static final String GOOGLE = "google";
        }

        /**
         * Only these two values ever reach onUserStatusError from inBackground.
         */
        class Error {
            public static final String UNREACHABLE_HOST = "UnreachableHost";
            public static final String UNKNOWN = "Unknown";
        }

        @StringDef(ImsiCheckCallback.Status.UNREGISTERED)
        @Retention(RetentionPolicy.SOURCE)
        @interface StatusMessages {
        }

        @StringDef(value = {ImsiCheckCallback.Error.UNREACHABLE_HOST,
                ImsiCheckCallback.Error.UNKNOWN})
        @Retention(RetentionPolicy.SOURCE)
        @interface ErrorMessages {
        }

        void onUserStatusReceived(@ImsiCheckCallback.StatusMessages String userAccountType);

        void onUserStatusError(@ImsiCheckCallback.ErrorMessages String errorMessage);
    }

    private static class EmptyImsiCheckCallback implements ImsiCheckCallback {

        @Override
        public void onUserStatusReceived(@ImsiCheckCallback.StatusMessages String userAccountType) {
            // do nothing is use of empty callback
        }

        @Override
        public void onUserStatusError(@ImsiCheckCallback.ErrorMessages String errorMessage) {
            // do nothing is use of empty callback
        }
    }
}
