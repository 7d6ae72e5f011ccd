/*
 * Implements LoginRepository over Retrofit, turning each repository call into a POST wrapped in an
 * ApiCall that also holds the credential repository. Two service interfaces share one Gson
 * converter and the same resolved base address. LoginApi is built with only the user-agent and
 * logger interceptors, while SdkApi also adds the token interceptor. The interceptors, the
 * converter and both services are lazy, so nothing is built until the first request that needs it.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.repository.server.datasource.api.response.LoginResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.WifiProviderResponse
import com.google.gson.Gson
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class WeplanRetrofitDataSource constructor(
    interceptorsProvider: ProviderInterceptorFactory,
    gson: Gson,
    private val sdkAuthRepository: SdkCredentialRepository): LoginRepository {

    private interface SdkApi {
        @POST("2.0/kpi/{kpi}")
        fun postKpi(@Body kpiDataEvent: NetworkInfoPayload<Any>,
                    @Path("kpi") kpiPath: String): Call<Any>

        @POST("2.0/login")
        fun postLogin(@Body data: SdkRegistrationBody): Call<LoginResponse>

        @POST("2.0/wifiProvider")
        fun postWifiProvider(
            @Body data: IpProviderResponse
        ): Call<WifiProviderResponse>
    }

    private interface LoginApi {
        @POST("2.0/user")
        fun postUser(@Body data: SdkRegistrationBody): Call<LoginResponse>
    }

    /**
     * The type is nullable, which is why the builders pass each interceptor through
     * addInterceptorIfNotNull.
     */
    private val loggerInterceptor: Interceptor? by lazy {
        interceptorsProvider.createInterceptor(ProviderInterceptorFactory.InterceptorType.Logger).getRaw()
    }

    private val tokenInterceptor: Interceptor? by lazy {
        interceptorsProvider.createInterceptor(ProviderInterceptorFactory.InterceptorType.Token).getRaw()
    }

    private val userAgentInterceptor: Interceptor? by lazy {
        interceptorsProvider.createInterceptor(ProviderInterceptorFactory.InterceptorType.UserAgent).getRaw()
    }

    private val converterFactory: Converter.Factory by lazy {
        GsonConverterFactory.create(gson)
    }

    private val loginApi: LoginApi by lazy {
        // The user-agent interceptor is added first and the logger last; in SdkApi the token
        // interceptor sits between them, so the logger comes after the token interceptor.
        RetrofitServiceBuilder<LoginApi>(converterFactory)
            .addInterceptorIfNotNull(userAgentInterceptor)
            .addInterceptorIfNotNull(loggerInterceptor)
            .forService(LoginApi::class.java)
            .create(com.zalrobex.utils.ServerUrl.resolve("https://api.metrics-backend.example/"))
    }

    private val sdkApi: SdkApi by lazy {
        RetrofitServiceBuilder<SdkApi>(converterFactory)
            .addInterceptorIfNotNull(userAgentInterceptor)
            .addInterceptorIfNotNull(tokenInterceptor)
            .addInterceptorIfNotNull(loggerInterceptor)
            .forService(SdkApi::class.java)
            .create(com.zalrobex.utils.ServerUrl.resolve("https://api.metrics-backend.example/"))
    }

    /**
     * The kpi path segment comes from KpiSourceFactory.getKpiName, so the endpoint is 2.0/kpi/
     * followed by that name.
     */
    override fun createKpiSource(
        kpiDataEvent: NetworkInfoPayload<Any>,
        kpi: SnapshotType<*, *>
    ): AsyncRequest<Any> {
        return ApiCall(
            call = sdkApi.postKpi(kpiDataEvent, KpiSourceFactory.getKpiName(kpi)),
            sdkAuthRepository = sdkAuthRepository
        )
    }

    /**
     * Goes through SdkApi, so unlike loginWithToken, the login request's client includes the token
     * interceptor.
     */
    override fun login(data: SdkRegistrationBody): AsyncRequest<LoginResponse> {
        return ApiCall(
            call = sdkApi.postLogin(data),
            sdkAuthRepository = sdkAuthRepository
        )
    }

    /**
     * Sends the provider URL and the IP together as one IpProviderResponse body.
     */
    override fun getWifiProviders(ipProviderUrl: String, ip: String): AsyncRequest<WifiProviderResponse> {
        return ApiCall(
            call = sdkApi.postWifiProvider(IpProviderResponse(ipProviderUrl, ip)),
            sdkAuthRepository = sdkAuthRepository
        )
    }

    /**
     * Posts to 2.0/user through LoginApi, whose client has no token interceptor.
     */
    override fun loginWithToken(data: SdkRegistrationBody): AsyncRequest<LoginResponse> {
        return ApiCall(
                call = loginApi.postUser(data),
                sdkAuthRepository = sdkAuthRepository
        )
    }
}
