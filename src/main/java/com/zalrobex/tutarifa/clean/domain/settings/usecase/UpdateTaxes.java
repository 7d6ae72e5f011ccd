/*
 * Sends a taxes value for the current device identity to the server and reports the outcome.
 * withTaxes builds the API call straight away and hands it to a TaxesUpdaterExecutor. The caller
 * either runs that executor synchronously with now(), or registers a CallbackTaxes through
 * listening() and then calls inBackground(). Asynchronous results pass through CallTaxesCallback,
 * which turns the empty server response into the taxes value that was sent.
 */
package com.zalrobex.tutarifa.clean.domain.settings.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;

public class UpdateTaxes {
    private final WrapperApiCalls api;

    public UpdateTaxes(WrapperApiCalls api) {
        this.api = api;
    }

    /**
     * The default wiring takes the API client from ApiCallerFactory; the other constructor lets a
     * different WrapperApiCalls be supplied.
     */
    public UpdateTaxes() {
        this(ApiCallerFactory.create());
    }

    /**
     * The identity is read and the request is built here, not when the executor runs, so a later
     * change of the current identity does not affect an executor already returned.
     */
    public TaxesUpdaterExecutor withTaxes(final float taxes) {
        RelationWeplanDeviceIdentity relationIdentity = RelationWeplanDeviceIdentity.getCurrent();
        WrapperApi<EmptyDataResponse> taxesDataResponseCaller
                                                        = api.updateTaxes(relationIdentity.getId(),
                                                                                           taxes);
        return new TaxesUpdaterExecutor(taxesDataResponseCaller, taxes);
    }

    public interface CallbackTaxes {
        void onUpdateTaxesDataResponse(float taxes);

        void onError(int code, String message);
    }

    /**
     * This is an inner class, so each instance keeps a reference to its enclosing UpdateTaxes.
     */
    public class TaxesUpdaterExecutor implements CommandExecutor<EmptyDataResponse, CallbackTaxes> {
        private final WrapperApi<EmptyDataResponse> taxesDataResponseCall;
        private CallbackTaxes callback;
        private final float taxes;

        public TaxesUpdaterExecutor(WrapperApi<EmptyDataResponse> taxesDataResponseCall, float taxes) {
            this.taxesDataResponseCall = taxesDataResponseCall;
            this.taxes = taxes;
        }

        /**
         * With no callback registered, results go to a callback that does nothing, so
         * inBackground() still runs without listening() but its outcome is dropped.
         */
        private CallbackTaxes getCallback() {
            return callback == null ? new EmptyCallback() : callback;
        }

        /**
         * The callback is resolved at this point, so listening() must come first; a callback
         * registered afterwards is not used for this request.
         */
        @Override
        public void inBackground() {
            taxesDataResponseCall
                    .listening(new CallTaxesCallback(getCallback(), taxes))
                    .inBackground();
        }

        @Override
        public AsyncCommandExecutor listening(@NonNull CallbackTaxes callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Runs the request on the calling thread and returns its response, which may be null;
         * registered callbacks are not involved.
         */
        @Override
        @Nullable
        public EmptyDataResponse now() {
            return taxesDataResponseCall.now();
        }

        private class EmptyCallback implements CallbackTaxes {
            @Override
            public void onUpdateTaxesDataResponse(float taxes) {

            }

            @Override
            public void onError(int code, String message) {

            }
        }

        private class CallTaxesCallback implements WrapperApi.ApiResponse<EmptyDataResponse> {
            private final CallbackTaxes callbackTaxes;
            private final float taxes;

            private CallTaxesCallback(CallbackTaxes callbackTaxes, float taxes) {
                this.callbackTaxes = callbackTaxes;
                this.taxes = taxes;
            }

            /**
             * The response body carries no data, so success reports the taxes value captured when
             * the request was built.
             */
            @Override
            public void onSuccessfulResponse(EmptyDataResponse dataTaxesResponse) {
                callbackTaxes.onUpdateTaxesDataResponse(taxes);
            }

            @Override
            public void onError(int code, String message) {
                callbackTaxes.onError(code, message);
            }
        }
    }
}
