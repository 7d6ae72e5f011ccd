package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.AuthToken

/**
 * The SDK API token of a login reply's "api" section.
 */
internal class ApiAuthToken(private val apiResponse: AuthResponse.ApiResponse) : AuthToken {
    override fun getJwtToken(): String = apiResponse.token
}
