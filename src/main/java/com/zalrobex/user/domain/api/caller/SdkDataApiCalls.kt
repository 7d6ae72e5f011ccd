/*
 * Declares the four remote SDK data operations, each returning a WrapperApi that sends the request
 * only when run, and the relative paths and query parameter names that the Retrofit service
 * annotations reuse, so changing a constant here changes the request URL.
 */
package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse

interface SdkDataApiCalls {
    fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse>
    fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>>
    fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse>
    fun notifySimRecord(simSubscriptionStatus: SimSubscriptionStatus): WrapperApi<EmptyDataResponse>

    object Endpoint {
        object Param {
            /**
             * Query parameter that carries the id passed to getSdkRelationLinePlan.
             */
            const val IdRWD = "rwd_id"
        }

        // Paths have no leading slash, so Retrofit appends them to the base URL's path.
        const val IdentityData = "relation_weplan_device_identity"
        const val RelationLinePlan = "relation_line_plan"
        const val SimCreation = "sim"
        const val SimRecord = "sim/history"
    }
}
