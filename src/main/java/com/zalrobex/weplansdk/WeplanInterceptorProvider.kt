/*
 * Supplies an OkHttp logging interceptor tagged SdkApi, created by LoggerInterceptorProvider on
 * the first getRaw call and reused after that.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.interceptor.LoggerInterceptorProvider
import okhttp3.Interceptor

class WeplanInterceptorProvider: ResponseWithHeaders<Interceptor>() {

    private val interceptorLazy = lazy { LoggerInterceptorProvider.create("SdkApi", Interceptor::class.java) }
    private val interceptor: Interceptor? by interceptorLazy

    override fun getRaw(): Interceptor? = interceptor

}
