package com.zalrobex.user.domain.api.interceptor

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Obtiene un `Interceptor` de logs usando el wrapper de logs
 */
internal object LoggingInterceptorFactory : () -> HttpLoggingInterceptor {
    fun create(): HttpLoggingInterceptor {
        // Level NONE logs nothing; raise the level here to see request and response traffic.
        return HttpLoggingInterceptor(TimberHttpLogger()).setLevel(HttpLoggingInterceptor.Level.NONE)
    }

    override fun invoke(): HttpLoggingInterceptor {
        return create()
    }
}
