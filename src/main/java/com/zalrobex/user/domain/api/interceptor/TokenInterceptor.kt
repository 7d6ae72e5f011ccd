/*
 * Adds a JSON Accept header, an Authorization header and any registered headers to each request.
 * It proceeds only when network info with an operator is available, adding operator headers first.
 * Otherwise it never calls the network and returns a synthetic response with code 600, the ABORTED
 * message and an empty body. Callers then see a failed response rather than an exception.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

internal class TokenInterceptor<ACCOUNT, NEW_ACCOUNT>(sdkAccountRepository: SdkAccountRepository<ACCOUNT, NEW_ACCOUNT>,
                                                      private val getNetworkInfo: () -> NetworkInfoReadable?)
    : WeplanInterceptor<Interceptor>(), Interceptor {

    /**
     * Evaluated on each request, so it reads the token of the account that is current at that
     * moment.
     */
    private val authorizationHeader: () -> String = {
        val accessToken = sdkAccountRepository.getAccessToken(sdkAccountRepository.currentAccount)
        "${accessToken?.type} ${accessToken?.token}"
    }
    private val fakeBody: FakeBody by lazy { FakeBody() }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newRequest = request.newBuilder()
            .header("Accept", "application/json")
            .header("Authorization", authorizationHeader())
            .method(request.method(), request.body())

        headers.onEach {
            newRequest.header(it.first, it.second)
        }

        // A null info or a null operator leads to the synthetic response below; MCC and MNC are
        // sent in their string form.
        return getNetworkInfo()?.networkOperator?.let { networkOperator ->
            newRequest.header("NetworkCountryIso", networkOperator.countryIso)
                .header("MCC", networkOperator.mcc.toString())
                .header("MNC", networkOperator.mnc.toString())
            chain.proceed(newRequest.build())

        } ?: Response.Builder()
            .code(600)
            .protocol(Protocol.HTTP_2)
            .message(DataApiError.ABORTED.error)
            .body(fakeBody)
            .request(chain.request())
            .build()
    }

    override fun get(): Interceptor {
        return this
    }

    /**
     * An empty body with zero length and no media type, created once and shared by every aborted
     * response.
     */
    private class FakeBody : ResponseBody() {
        override fun source(): BufferedSource {
            return Buffer()
        }

        override fun contentLength(): Long {
            return 0
        }

        override fun contentType(): MediaType? {
            return null
        }
    }
}
