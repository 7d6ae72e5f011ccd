/*
 * Describes one executable server request that reports through ApiResponse, either as a typed
 * success or as an error code with a message.
 */
package com.zalrobex.tutarifa.clean.domain.api.caller;

import com.zalrobex.tutarifa.clean.domain.CommandExecutor;

public interface WrapperApi<RESPONSE> extends CommandExecutor<RESPONSE, WrapperApi.ApiResponse<RESPONSE>> {

    interface ApiResponse<T> {
        void onSuccessfulResponse(T response);
        void onError(int responseCode, String message);
    }

    void invalidateAccessToken();
}
