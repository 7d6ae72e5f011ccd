/*
 * Builds an OkHttp interceptor, wrapped with headers, for the requested kind: token, logger or
 * user agent.
 */
package com.zalrobex.weplansdk;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

public interface ProviderInterceptorFactory {

    @NotNull
    ResponseWithHeaders<Interceptor> createInterceptor(@NotNull InterceptorType interceptorType);

    enum InterceptorType {
        Token,
        Logger,
        UserAgent
    }

}
