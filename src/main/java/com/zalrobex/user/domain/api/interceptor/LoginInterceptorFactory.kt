/*
 * Holds the client credentials and builds a new LoginInterceptor with them on each create() or
 * invoke() call.
 */
package com.zalrobex.user.domain.api.interceptor

internal class LoginInterceptorFactory(private val clientId: String, private val clientSecret: String) : () -> LoginInterceptor {

    override fun invoke(): LoginInterceptor {
        return create()
    }

    fun create(): LoginInterceptor {
        return LoginInterceptor(clientId, clientSecret)
    }
}
