/*
 * Base loop for uploading pending data in batches. inBackground reads a batch with getData, asks
 * shouldSendData whether to send it, and sends it asynchronously. On success the batch is marked
 * sent, the listener hears onDataBatchSent, and inBackground runs again. This repeats until
 * shouldSendData refuses and onAllDataSent fires. On error the listener gets a reason and the loop
 * stops. Call listening() before inBackground().
 */
package com.zalrobex.tutarifa.clean.domain.send_data;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.api.DataApiError;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;

public abstract class SendData<DATA, RESPONSE> implements AsyncCommandListener<SendData.SendDataCallback> {
    /**
     * Counts sends since the last success. inBackground does nothing once it reaches 2, and only a
     * successful response resets it to 0.
     */
    private int retry = 0;
    private SendDataCallback callback;

    protected abstract boolean shouldSendData(DATA data);
    public abstract DATA getData();
    public abstract void markDataAsSent(DATA data);
    public abstract WrapperApi<RESPONSE> sendData(DATA data);

    private WrapperApi.ApiResponse<RESPONSE> getResponseCallback(final DATA data) {
        return new WrapperApi.ApiResponse<RESPONSE>() {
            @Override
            public void onSuccessfulResponse(RESPONSE response) {
                retry = 0;
                // The batch must be marked before the recursive inBackground call, or getData
                // could return the same batch again.
                markDataAsSent(data);
                getCallback().onDataBatchSent();
                SendData.this.inBackground();
            }

            @Override
            public void onError(int httpCode, String errorMessage) {
                // A 404 is always reported as UnreachableHost. Other codes have their message
                // reduced by DataApiError's parser.
                if (httpCode != 404) {
                    errorMessage = DataApiError.Parser.parseError(errorMessage);

                    getCallback().onDataBatchSentError(errorMessage);
                } else {
                    getCallback().onDataBatchSentError(FakeCallback.UNREACHABLE_HOST);
                }
            }
        };
    }

    protected SendDataCallback getCallback() {
        return callback == null ? new FakeCallback() : callback;
    }

    @Override
    public void inBackground() {
        // Once two sends have gone out without a success, later calls return silently and fire no
        // callback at all.
        if (retry < 2) {
            DATA data = getData();
            if (shouldSendData(data)) {
                sendData(data).listening(getResponseCallback(data)).inBackground();
                retry++;
            } else {
                getCallback().onAllDataSent();
            }
        }
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull SendDataCallback callback) {
        this.callback = callback;

        return this;
    }

    public interface SendDataCallback {
        void onDataBatchSent();
        void onDataBatchSentError(String reason);
        void onAllDataSent();
    }

    private static class FakeCallback implements SendDataCallback {
        static public final String UNREACHABLE_HOST = "UnreachableHost";

        @Override
        public void onDataBatchSent() {

        }

        @Override
        public void onDataBatchSentError(String reason) {

        }

        @Override
        public void onAllDataSent() {

        }
    }
}
