/*
 * Holds the parsed authentication reply: one optional nested object for the "api" token and one
 * for the "firehose" credentials, each left null when its key is absent from the JSON.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthResponse {

    class ApiResponse {
        @Expose
        @SerializedName("token")
        val token: String = ""
    }

    class AmazonResponse {
        @Expose
        @SerializedName("expireTime")
        var expireTime: Long = 0
            /**
             * The private setter leaves writing to Gson's reflection, so callers outside the class
             * can only read the value.
             */
            private set
        @Expose
        @SerializedName("accessKeyId")
        val accessKeyId: String = ""
        @Expose
        @SerializedName("secretKey")
        val secretKey: String = ""
    }

    @Expose
    @SerializedName("firehose")
    var amazonResponse: AmazonResponse? = null
        private set

    @Expose
    @SerializedName("api")
    var apiResponse: ApiResponse? = null
        private set
}
