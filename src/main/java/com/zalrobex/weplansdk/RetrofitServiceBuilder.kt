/*
 * Builds a Retrofit service proxy in a fixed order. The outer builder collects interceptors and
 * the service class, ServiceUrlStep sets the base URL, and ClientRetrofitStep assembles Retrofit
 * over OkHttp and creates the service. The step classes read the outer builder's lateinit fields,
 * so following the chain from setServiceClass or forService is what ensures both are set before
 * use.
 */
package com.zalrobex.weplansdk

import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

internal class RetrofitServiceBuilder<Service>(
    private val converterFactory: Converter.Factory
) {

    private val interceptors: MutableList<Interceptor> = LinkedList()
    private lateinit var baseUrl: String
    private lateinit var serviceClass: Class<Service>

    fun setServiceClass(serviceClass: Class<Service>): ServiceUrlStep {
        this.serviceClass = serviceClass
        return ServiceUrlStep()
    }

    fun forService(serviceClass: Class<Service>): ServiceUrlStep = setServiceClass(serviceClass)

    fun addInterceptor(interceptor: Interceptor): RetrofitServiceBuilder<Service> {
        interceptors.add(interceptor)
        return this
    }

    fun addInterceptorIfNotNull(interceptor: Interceptor?): RetrofitServiceBuilder<Service> {
        interceptor?.let { addInterceptor(it) }
        return this
    }

    inner class ServiceUrlStep {
        fun withBaseUrl(url: String): ClientRetrofitStep {
            baseUrl = url
            return ClientRetrofitStep()
        }

        fun create(url: String): Service = withBaseUrl(url).build()
    }

    inner class ClientRetrofitStep {
        /**
         * This Retrofit builder is created when the step is constructed, so baseUrl is read then.
         * JsonConverterFactory is added ahead of the supplied factory, and Retrofit consults
         * converter factories in the order they were added.
         */
        private val retrofitBuilder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory())
                .addConverterFactory(converterFactory)
        private val clientBuilder: OkHttpClient.Builder = createClientBuilder()

        private fun createClientBuilder(): OkHttpClient.Builder {
            return OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
        }

        /**
         * The interceptor list is read only here, so interceptors added to the outer builder after
         * withBaseUrl but before build are still included.
         */
        fun build(): Service {
            for (interceptor in interceptors) {
                clientBuilder.addInterceptor(interceptor)
            }
            val retrofit = retrofitBuilder.client(clientBuilder.build()).build()
            return retrofit.create(serviceClass)
        }
    }
}
