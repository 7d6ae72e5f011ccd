/*
 * Staged builder that produces a Retrofit service implementation. Interceptors are collected
 * first. with(serviceClass) records the interface and returns AddUrl. with(url) then records the
 * base URL and builds the OkHttp client and the Retrofit instance. The stages must run in that
 * order, because DataServiceCreator reads baseUrl when it is constructed and create() reads
 * serviceClass.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.user.domain.api.caller.retrofit.converter.NullOnEmptyConverterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class RetrofitServiceCreator<Service>(
    private val converterFactory: Converter.Factory = ConverterFactory.create()
) {

    private var interceptorList: MutableList<Interceptor> = LinkedList()

    private lateinit var baseUrl: String
    private lateinit var serviceClass: Class<Service>

    inner class AddUrl {
        fun withBaseUrl(url: String): DataServiceCreator {
            this@RetrofitServiceCreator.baseUrl = url
            return this@RetrofitServiceCreator.DataServiceCreator()
        }

        fun with(url: String): Service = withBaseUrl(url).create()
    }

    inner class DataServiceCreator {

        /**
         * Converter factories are consulted in the order they are added, so
         * NullOnEmptyConverterFactory gets each body before the supplied factory.
         */
        private val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(converterFactory)

        private val clientBuilder: OkHttpClient.Builder = createClientBuilder()

        private fun createClientBuilder(): OkHttpClient.Builder {
            // The same 30-second limit applies to connecting, reading and writing.
            val timeout = 30L
            return OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
        }

        fun create(): Service {

            // Interceptors are added in list order, which is also the order in which they run on
            // each request.
            interceptorList.forEach(clientBuilder::addInterceptor)

            val retrofit = retrofitBuilder.client(clientBuilder.build()).build()

            return retrofit.create(serviceClass)
        }
    }

    fun addInterceptor(interceptor: Interceptor): RetrofitServiceCreator<Service> {
        interceptorList.add(interceptor)
        return this
    }

    fun intercept(interceptor: Interceptor) = addInterceptor(interceptor)

    fun withService(serviceClass: Class<Service>): AddUrl {
        this@RetrofitServiceCreator.serviceClass = serviceClass
        return AddUrl()
    }

    fun with(serviceClass: Class<Service>): AddUrl =
        withService(serviceClass)
}
