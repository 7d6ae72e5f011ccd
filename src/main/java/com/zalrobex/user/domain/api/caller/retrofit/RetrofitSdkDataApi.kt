/*
 * Retrofit service interface that gives the HTTP shape of each SDK data request.
 * RetrofitServiceCreator turns it into an implementation, and RetrofitSdkDataApiCalls wraps each
 * Call it returns.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.SdkDataApiCalls
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RetrofitSdkDataApi {

    /**
     * For example, getRelationLinePlans(7) sends GET relation_line_plan?rwd_id=7 relative to the
     * base URL.
     */
    @GET(SdkDataApiCalls.Endpoint.RelationLinePlan)
    fun getRelationLinePlans(@Query(SdkDataApiCalls.Endpoint.Param.IdRWD) idRwd: Int): Call<PaginatedResponse<SdkRelationLinePlan>>

    /**
     * Each POST method serializes its argument as the request body, using the converter factories
     * given to the Retrofit builder.
     */
    @POST(SdkDataApiCalls.Endpoint.IdentityData)
    fun sendIdentityData(@Body data: IdentityData): Call<SdkIdentityDataResponse>

    @POST(SdkDataApiCalls.Endpoint.SimCreation)
    fun createSimData(@Body simCreation: SimCreation): Call<SimCreationResponse>

    @POST(SdkDataApiCalls.Endpoint.SimRecord)
    fun sendSimRecord(@Body currentSimSubscriptionStatus: SimSubscriptionStatus): Call<EmptyDataResponse>
}
