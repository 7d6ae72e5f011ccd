/*
 * Runs one Retrofit call for a given account repository and reports the outcome to an ApiResponse
 * callback, either queued through inBackground or blocking through now. Each run executes a clone
 * of the stored call, so the same wrapper can run more than once. Callers set the callback with
 * listening before running; without one, results go to an empty callback that drops them. When an
 * error reply's message, after DataApiError.Parser.parseError, equals "Unauthorized", the wrapper
 * invalidates the current account's token and reruns itself with refresh turned off, so a second
 * such reply goes to the callback instead of looping.
 */
package com.zalrobex.tutarifa.clean.domain.api.caller.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.DataApiError;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.model.ErrorResponse;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class RetrofitWrapperApi<BODY> implements WrapperApi<BODY> {

    private final AccountRepository accountRepository;
    private final Call<BODY> call;
    /**
     * Set by listening and null until then; getCallback covers the null case.
     */
    private ApiResponse<BODY> callback;
    /**
     * Starts true and is only ever cleared, by afterRefresh, so one wrapper refreshes the token
     * after an Unauthorized reply at most once in its lifetime.
     */
    private boolean refresh;

    public RetrofitWrapperApi(AccountRepository accountRepository, Call<BODY> call) {
        this.accountRepository = accountRepository;
        this.call = call;
        refresh = true;
    }

    /**
     * Reports a failure with no usable error body: the callback always gets 503 (HTTP_UNAVAILABLE)
     * and the fixed message, whatever the actual cause was.
     */
    private void notifyError() {
        getCallback().onError(HttpURLConnection.HTTP_UNAVAILABLE, "UnreachableHost");
    }

    /**
     * Parses the error body into an ErrorResponse; a body that is not JSON still yields the
     * message "Undefined" from the builder. An IOException while reading the body, or an
     * IllegalStateException, falls back to the 503 path and is logged.
     */
    private void notifyError(Response<BODY> response) {
        try {
            String errorBody = response.errorBody().string();
            ErrorResponse errorResponse = parseError(errorBody);

            // Unauthorized on the first attempt: the stored token is dropped and the same call
            // reruns in the background, so the callback hears nothing from this attempt and gets
            // the rerun's outcome instead.
            if (shouldInvalidateToken(DataApiError.Parser.parseError(errorResponse.getMessage()))) {
                invalidateAccessToken();
                afterRefresh().inBackground();
            } else {
                // Any other error is sent to Crashlytics and then passed on with the HTTP status
                // code and the server's message.
                logError(errorBody);
                getCallback().onError(response.code(), errorResponse.getMessage());
            }
        } catch (IllegalStateException | IOException e) {
            notifyError();
            logError(e, "Api Error");
        }
    }

    /**
     * Clears refresh before the rerun, so a second Unauthorized reply is reported rather than
     * refreshed again.
     */
    private WrapperApi<BODY> afterRefresh() {
        refresh = false;
        return this;
    }

    /**
     * Returns a new no-op callback when none was set, so results are dropped rather than
     * dereferencing null.
     */
    private ApiResponse<BODY> getCallback() {
        return (callback != null ? callback : new EmptyCallback<BODY>());
    }

    private ErrorResponse parseError(String errorBody) {
        return new ErrorResponse.Builder().fromResponseBody(errorBody).build();
    }

    /**
     * True only while refresh is still set and the parsed message is exactly "Unauthorized",
     * compared case-sensitively.
     */
    private boolean shouldInvalidateToken(String message) {
        return (refresh && message.equals("Unauthorized"));
    }

    @Override
    public void inBackground() {
        // Enqueues a clone because a Retrofit Call can be executed only once; the stored call
        // stays unexecuted and can be cloned again for the refresh rerun.
        call.clone().enqueue(new retrofit2.Callback<BODY>() {
            @Override
            public void onFailure(Call<BODY> call, Throwable t) {
                // A network failure or any other Throwable from the call is reported as 503.
                RetrofitWrapperApi.this.notifyError();
            }

            @Override
            public void onResponse(Call<BODY> call, Response<BODY> response) {
                // For a 2xx status the body goes to the callback, which may receive null when the
                // reply has no body.
                if (response.isSuccessful()) {
                    getCallback().onSuccessfulResponse(response.body());
                } else {
                    notifyError(response);
                }
            }
        });
    }

    @Override
    public void invalidateAccessToken() {
        // Acts on whichever account the repository reports as current.
        accountRepository.invalidateToken(accountRepository.getCurrentAccount());
    }

    /**
     * Unlike inBackground, a non-2xx reply here skips parsing of the error body and the token
     * refresh: the callback gets the 503 error and null is returned.
     */
    @Nullable
    private BODY getBodyFromResponse(Response<BODY> response) {
        BODY body = null;

        if (response.isSuccessful()) {
            body = response.body();
        } else {
            notifyError();
        }

        return body;
    }

    /**
     * Blocks the calling thread. Returns the body, or null after an error or IOException. Errors
     * also reach the callback. Executes a clone of the call, as inBackground does, so it can run
     * again.
     */
    @Nullable
    @Override
    public BODY now() {
        BODY body = null;

        try {
            Response<BODY> response = call.clone().execute();

            body = getBodyFromResponse(response);

        } catch (IOException e) {
            notifyError();
            Timber.e(e, "Error in Retrofit WrapperApi");
        }

        return body;
    }

    /**
     * Records a generic "Api Error" exception tagged with the error body.
     */
    private void logError(String errorBody) {
        logError(new Exception("Api Error"), errorBody);
    }

    /**
     * Uses a repository from AccountRepositoryFactory rather than the accountRepository field.
     * Attaches the account ids from extra data, the request and the error body as Crashlytics
     * custom keys, then records the exception only when a token is stored and the body does not
     * contain "unauthorized" in any letter case.
     */
    private void logError(Exception x, String errorBody) {
        AccountRepository accountRepository = new AccountRepositoryFactory().createRepository();

        AccountExtraDataReadable accountExtraDataReadable = accountRepository.getCurrentExtraData();
        BasicAccessToken basicAccessToken = accountRepository.peekAccessToken(accountRepository.getCurrentAccount());

        FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();

        crash.setCustomKey("WA", String.valueOf(accountExtraDataReadable.getWeplanAccountId()));
        crash.setCustomKey("RWD", String.valueOf(accountExtraDataReadable.getRelationWeplanDeviceId()));
        crash.setCustomKey("RLP", String.valueOf(accountExtraDataReadable.getRelationLinePlanId()));

        crash.setCustomKey("Request", call.request().toString());
        crash.setCustomKey("ErrorBody", errorBody);

        // The keys are set even when nothing is recorded, and they remain set for later reports.
        if (basicAccessToken != null && !errorBody.toUpperCase().contains("Unauthorized".toUpperCase()))
            crash.recordException(x);
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull ApiResponse<BODY> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * No-op callback used whenever listening was never called.
     */
    private static final class EmptyCallback<BODY> implements ApiResponse<BODY> {

        @Override
        public void onSuccessfulResponse(@Nullable BODY Body) {
        }

        @Override
        public void onError(int code, String UserMessage) {
        }
    }
}
