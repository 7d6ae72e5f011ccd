/*
 * Implements SdkDataApiCalls on Retrofit. At construction it takes a token interceptor and a
 * logger interceptor from the provider and builds one RetrofitSdkDataApi service against the given
 * base URL. Each method then wraps a fresh Call from that service in a RetrofitDataWrapperApi.
 * Building a wrapper sends nothing; the request goes out only when the caller runs inBackground()
 * or now() on it.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.SdkDataApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import retrofit2.Converter

class RetrofitSdkDataApiCalls(
    baseUrl: String, loginInterceptorsProvider: InterceptorsProvider
) : SdkDataApiCalls {

    /**
     * Besides its own work, the token interceptor adds a LoginVersion header, whose value is the
     * string form of 15, to every request of this service.
     */
    private val tokenInterceptor =
        loginInterceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Token)
            .addHeader("LoginVersion", 15.toString()).get()

    private val loggerInterceptor =
        loginInterceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Logger).get()

    private val converterFactory: Converter.Factory = ConverterFactory.create()

    /**
     * Interceptors are registered token first, then logger. The service is built eagerly, so an
     * invalid base URL makes Retrofit throw while this class is being constructed.
     */
    private val dataApi: RetrofitSdkDataApi =
        RetrofitServiceCreator<RetrofitSdkDataApi>(converterFactory)
            .intercept(tokenInterceptor)
            .intercept(loggerInterceptor)
            .with(RetrofitSdkDataApi::class.java)
            .with(baseUrl)

    /**
     * Each call returns a new wrapper, so each request gets its own single retry on UNAUTHORIZED.
     */
    override fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse> =
        RetrofitDataWrapperApi(dataApi.sendIdentityData(identityData))

    override fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>> =
        RetrofitDataWrapperApi(dataApi.getRelationLinePlans(idRelationWeplanDevice))

    override fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse> =
        RetrofitDataWrapperApi(dataApi.createSimData(simCreation))

    override fun notifySimRecord(simSubscriptionStatus: SimSubscriptionStatus): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(dataApi.sendSimRecord(simSubscriptionStatus))

}
