/*
 * Server access for registration: login with a registration body, login with a token-based body,
 * and WiFi provider lookup by latitude and longitude strings. Each call returns an asynchronous
 * request.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.repository.server.datasource.api.response.LoginResponse;
import com.zalrobex.sdk.core.repository.server.datasource.api.response.WifiProviderResponse;

import org.jetbrains.annotations.NotNull;

public interface LoginRepository extends KpiSourceFactory {

    @NotNull
    AsyncRequest<LoginResponse> login(@NotNull SdkRegistrationBody body);

    @NotNull
    AsyncRequest<WifiProviderResponse> getWifiProviders(@NotNull String lat, @NotNull String lon);

    @NotNull
    AsyncRequest<LoginResponse> loginWithToken(@NotNull SdkRegistrationBody body);
}
