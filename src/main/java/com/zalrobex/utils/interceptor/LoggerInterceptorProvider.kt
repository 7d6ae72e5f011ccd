/*
 * The create function returns null for any tag and interceptor type.
 */
package com.zalrobex.utils.interceptor

object LoggerInterceptorProvider {

    fun <T> create(tag: String, interceptorType: Class<T>): T? {
        return null
    }
}
