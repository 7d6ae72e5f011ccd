/*
 * Performs a password-grant OAuth login through Retrofit. The HTTP service is built lazily on the
 * first login, with the credentials, user agent and raw interceptors added in that order and a
 * Gson converter made from the injected or default Gson. Each login wraps the Retrofit call in an
 * ApiCall together with the credential repository, which the caller receives as an AsyncRequest.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.server.datasource.api.response.OldLoginResponse
import com.google.gson.Gson
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Converter
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.converter.gson.GsonConverterFactory

internal class LoginApiClient(context: Context,
                              clientCredentials: ClientCredentials,
                              gson: Gson = GsonFactory.createGsonBuilder().create(),
                              private val sdkAuthRepository: SdkCredentialRepository): OldLoginApi {

    private val clientInterceptor: Interceptor by lazy {
        CredentialsInterceptor(context, clientCredentials)
    }

    private val storageInterceptor: Interceptor by lazy {
        UserAgentInterceptor(context)
    }

    private val converterFactory: Converter.Factory by lazy {
        GsonConverterFactory.create(gson)
    }

    /**
     * addInterceptorIfNotNull lets the raw interceptor be absent; the two lazily built
     * interceptors are non-null by type, so they are always added.
     */
    private val authApi: AuthApi by lazy {
        RetrofitServiceBuilder<AuthApi>(converterFactory)
            .addInterceptorIfNotNull(clientInterceptor)
            .addInterceptorIfNotNull(storageInterceptor)
            .addInterceptorIfNotNull(WeplanInterceptorProvider().raw)
            .forService(AuthApi::class.java).create(com.zalrobex.utils.ServerUrl.resolve("https://api.sdk-backend.example/")
        )
    }

    override fun login(username: String, password: String): AsyncRequest<OldLoginResponse> {
        return ApiCall(authApi.fetchOAuthToken(
            AuthApi.GrantType.PASSWORD, username, password), sdkAuthRepository)
    }

    /**
     * Form-encoded POST to 0.3/oauth/token, relative to the resolved base URL, sending grant_type,
     * username and password as form fields.
     */
    private interface AuthApi {
        @FormUrlEncoded
        @POST("0.3/oauth/token")
        fun fetchOAuthToken(@Field("grant_type") grantType: GrantType,
                            @Field("username") username: String,
                            @Field("password") password: String): Call<OldLoginResponse>

        enum class GrantType(private val value: String) {

            PASSWORD("password");

            // Retrofit turns form field values into text with toString, so this override makes
            // PASSWORD send "password" instead of the constant name.
            override fun toString(): String {
                return value
            }
        }
    }
}
