/*
 * Decodes the user section of the login reply; a missing key leaves idWeplanAccount at 0 and appId
 * null.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserResponse {
    @SerializedName("idWeplanAccount")
    @Expose
    val idWeplanAccount: Int = 0

    @SerializedName("appId")
    @Expose
    val appId: String? = null
}
