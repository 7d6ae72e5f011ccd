package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.repository.server.datasource.api.response.OldLoginResponse;

import org.jetbrains.annotations.NotNull;

public interface OldLoginApi {

    /**
     * Returns an async request. Both ids must be non-null.
     */
    @NotNull
    AsyncRequest<OldLoginResponse> login(@NotNull String weplanClientId,
                                         @NotNull String deviceId);

}
