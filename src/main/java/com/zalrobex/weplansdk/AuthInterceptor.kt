/*
 * Adds bearer authorization and user-id headers to each outgoing request, and obtains a JWT when
 * none is stored. intercept asks authHeader, which uses the stored API credential or else calls
 * resolveToken. resolveToken takes the stored refresh token, or logs in through the old API to get
 * one, then posts it with the client key, secret and active plan ids to the migration endpoint and
 * saves the returned credential. A failed migration clears the auth repository and retries once.
 * When no token can be obtained, the request is not sent and a locally built aborted response with
 * code 600 is returned.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.server.datasource.api.response.OldLoginResponse
import com.zalrobex.utils.logger.Logger
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import retrofit2.Call
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.IOException

internal class AuthInterceptor(
    context: Context,
    private val clientCredentials: ClientCredentials,
    private val sdkAccountRepository: SdkAccountRepository =
        SdkRepositories.getRepositoryProvider(context).sdkAccountRepository,
    private val sdkAuthRepository: SdkCredentialRepository =
        SdkRepositories.getRepositoryProvider(context).appRepository,
    private val oldSdkApiCalls: OldLoginApi = LoginApiClient(context, clientCredentials, sdkAuthRepository = sdkAuthRepository)
) : ResponseWithHeaders<Interceptor>(), Interceptor {

    // Null when the account has no valid Weplan account.
    private val weplanAccountId: Int?
        get() = sdkAccountRepository.sdkAccount.let {
            if (it.hasValidWeplanAccount())
                it.weplanAccountId
            else
                null
        }

    private val storedRefreshToken: String?
        get() = sdkAuthRepository.session?.refreshToken

    private val refreshToken: String?
        get() = storedRefreshToken ?: loginForRefreshToken()

    /**
     * Returns null without any network call if either the stored username or password is missing;
     * otherwise it uses the refresh token from the old login API.
     */
    private fun loginForRefreshToken(): String? {
        val sdkAccount = sdkAccountRepository.sdkAccount
        val username = sdkAccount.username ?: return null
        val password = sdkAccount.password ?: return null
        return oldSdkApiCalls.login(username, password).command?.rawRefreshToken
    }

    /**
     * An empty stored JWT is treated like a missing one, so it triggers resolveToken instead of
     * sending an empty bearer value.
     */
    private val authHeader: String?
        get() = sdkAuthRepository.apiCredential
            ?.jwtToken
            ?.takeIf {
                it.isNotEmpty()
            }
            ?.let {
                "Bearer $it"
            } ?: run {
                resolveToken()
                    ?.let { "Bearer $it" }
            }

    private fun resolveToken(validateOn401: Boolean = true): String? {
        val refreshToken = refreshToken ?: return null

        // Only positive plan ids are sent; for example, ids 3, 0, -1 and 7 become [3, 7].
        val listOfRelationLinePlanIds = sdkAccountRepository.sdkAccount
            .activeSdkSubscriptionList.map { it.relationLinePlanId }.filter { it > 0 }

        val request = RefreshTokenRequest(clientCredentials, refreshToken, listOfRelationLinePlanIds)

        val response = ApiCall(apiService.migrate(request), sdkAuthRepository).command

        // A null command from ApiCall ends this chain. Because of the Gson defaults, a parsed body
        // still yields an api object, though its token may be empty.
        return response?.auth?.api?.let {
            // save api sdkAuthToken
            sdkAuthRepository.setApiCredential(it)

            it.jwtToken
        } ?: run {
            // On failure, drop the stored refresh token and retry once
            when(validateOn401) {
                true -> {
                    invalidateRefreshToken()

                    resolveToken(validateOn401 = false)
                }
                else -> null
            }
        }
    }

    private fun invalidateRefreshToken() {
        // Invalidate refresh token
        Logger.info("Invalidation old refresh token")
        sdkAuthRepository.clear()
    }

    /**
     * Created on the first token refresh; its client gets the user-agent and provider interceptors
     * but not this one.
     */
    private val apiService by lazy {
        val gson = GsonBuilder().create()
        RetrofitServiceBuilder<MigrationService>(GsonConverterFactory.create(gson))
            .addInterceptorIfNotNull(UserAgentInterceptor(context))
            .addInterceptorIfNotNull(WeplanInterceptorProvider().raw)
            .forService(MigrationService::class.java)
            .create(com.zalrobex.utils.ServerUrl.resolve("https://api.sdk-service.example/"))
    }

    override fun getRaw(): Interceptor =
            this

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a header the chain is never called, and the caller receives the aborted response
        // instead.
        val authHeader = this.authHeader ?: return buildAbortedResponse(chain.request())

        val response = chain.request().let {
            val builder = it.newBuilder()
                .header("Accept", "application/json")
                .header("Authorization", authHeader)
                .method(it.method(), it.body())

            // The user-id header is added only when the account has a valid Weplan account.
            weplanAccountId?.let {
                builder.header("X-User-Id", it.toString())
            }

            chain.proceed(builder.build())
        }

        return response ?: buildAbortedResponse(chain.request())
    }

    private interface MigrationService {
        @POST("2.0/migrationFromApi03")
        fun migrate(@Body request: RefreshTokenRequest): Call<RefreshTokenResponse>
    }

    /**
     * Serializes as refreshToken, rlps and a nested auth object that holds the client key and
     * secret; clientCredentials itself is not a field.
     */
    private class RefreshTokenRequest(
        clientCredentials: ClientCredentials,
        @Expose
        @SerializedName("refreshToken")
        private val refreshToken: String,
        @Expose
        @SerializedName("rlps")
        private val rlpIdList: List<Int>
    ) {
        @Expose
        @SerializedName("auth")
        private val auth = AuthCredentials(clientCredentials.key, clientCredentials.secret)

        private class AuthCredentials(
            @Expose
            @SerializedName("key")
            private val key: String,
            @Expose
            @SerializedName("secret")
            private val secret: String
        )
    }

    /**
     * The defaults keep auth, api and token non-null when the JSON omits those keys, with token
     * falling back to an empty string.
     */
    private class RefreshTokenResponse {

        @Expose
        @SerializedName("auth")
        private val autResponse: AuthResponse = AuthResponse()

        val auth: AuthResponse
            get() = autResponse

        class AuthResponse {
            @Expose
            @SerializedName("api")
            private val apiResponse: ApiTokenResponse = ApiTokenResponse()

            val api: ApiTokenResponse
                get() = apiResponse

            class ApiTokenResponse: AuthToken {
                @Expose
                @SerializedName("token")
                private val token: String = ""

                override fun getJwtToken(): String =
                        token
            }
        }
    }

    /**
     * Code 600 lies outside the standard HTTP status codes, which lets callers tell this locally
     * built response from a server reply.
     */
    private fun buildAbortedResponse(request: Request) =
        Response.Builder()
            .code(600)
            .protocol(Protocol.HTTP_2)
            .message(NetworkErrorType.ABORTED.message)
            .body(emptyBody)
            .request(request)
            .build()

    private val emptyBody by lazy {
        EmptyResponseBody()
    }

    /**
     * Reports no content type and zero length, and each source call returns a fresh empty buffer.
     */
    class EmptyResponseBody : ResponseBody() {

        override fun contentType(): MediaType? = null
        override fun contentLength(): Long = 0L
        override fun source(): BufferedSource = Buffer()

    }
}
