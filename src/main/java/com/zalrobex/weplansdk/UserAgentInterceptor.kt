/*
 * Adds a User-Agent header that describes the SDK to each outgoing OkHttp request, rebuilding the
 * request with its original method and body.
 */
package com.zalrobex.weplansdk

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val context: Context) : ResponseWithHeaders<Interceptor>(), Interceptor {

    /**
     * The SDK info source is created on the first intercepted request, not at construction.
     */
    private val lazyUserAgent = lazy { SdkRepositoryFactory.createSource(context) }

    private val userAgentInfo: SdkInfoProvider by lazyUserAgent

    override fun getRaw(): Interceptor = this

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()

        val requestBuilder = originalRequest.newBuilder()
                .method(originalRequest.method(), originalRequest.body())

        val userAgent = SdkInfoProvider.SdkInfoHelper.describeSdk(userAgentInfo)
        requestBuilder.header("User-Agent", userAgent)

        return chain.proceed(requestBuilder.build())
    }
}
