/*
 * Declares the Retrofit endpoints for signing in, registering, checking registration by IMSI and
 * resetting a password. Every token request posts a form to oauth/token, and the grant_type field
 * chooses the flow. GrantType supplies the grant type values, and Params supplies the form and
 * query field names. Registration flows post to oauth/register. The client from
 * RetrofitApiFactory.createLoginService appends client credentials, timezone and language to every
 * form body, so these methods send only their own fields.
 */
package com.zalrobex.tutarifa.clean.domain.api;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.domain.api.model.ImsiCheckResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.LoginResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.RegisterAnonymousUserResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.RegisterResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.ResetPasswordResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {

    /**
     * Besides the IMSI, the account's numeric id goes in weplan_account_id.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> loginImsi(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.IMSI) @NonNull String imsi, @Field(Params.WEPLAN_ACCOUNT) int weplanAccountId);
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> loginPassword(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.USERNAME) @NonNull String username, @Field(Params.PASSWORD) @NonNull String password);
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> loginGoogle(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.GOOGLE_TOKEN) @NonNull String token);
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> loginFacebook(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.FACEBOOK_TOKEN) @NonNull String token);
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> loginUserDeviceId(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.USER_DEVICE_ID) @NonNull String userDeviceId, @Field(Params.WEPLAN_ACCOUNT) int weplanAccountId);

    /**
     * Token refresh shares the oauth/token endpoint and differs only in the refresh_token field
     * and the grant type it is given.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> refreshToken(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.REFRESH_TOKEN) @NonNull String refreshToken);

    /**
     * Email registration sends the address in an email field, not in username as password login
     * does.
     */
    @FormUrlEncoded
    @POST("oauth/register")
    Call<RegisterResponse> registerWeplan(@Field(Params.EMAIL) @NonNull String email, @Field(Params.PASSWORD) @NonNull String password);
    @FormUrlEncoded
    @POST("oauth/register")
    Call<RegisterResponse> registerGoogle(@Field(Params.GOOGLE_TOKEN) @NonNull String token);
    @FormUrlEncoded
    @POST("oauth/register")
    Call<RegisterResponse> registerFacebook(@Field(Params.FACEBOOK_TOKEN) @NonNull String token);
    /**
     * Retrofit repeats a varargs query parameter once for each value, so two IMSIs a and b give
     * ?imsi=a&imsi=b.
     */
    @GET("weplan_account/check/imsi")
    Call<ImsiCheckResponse> isUserRegisteredByImsi(@Query(Params.IMSI) @NonNull String... imsi);

    /**
     * Anonymous registration sends only grant_type, plus the fields the interceptor adds.
     */
    @FormUrlEncoded
    @POST("oauth/register")
    Call<RegisterAnonymousUserResponse> registerAnonymousUser(@Field(Params.GRANT_TYPE) @NonNull String grantType);

    @FormUrlEncoded
    @POST("weplan_account/forgotten_password")
    Call<ResetPasswordResponse> resetPassword(@Field(Params.GRANT_TYPE) @NonNull String grantType, @Field(Params.USERNAME) @NonNull String username);

    /**
     * These field names are shared with PromoteUserApi, so renaming one changes the wire field for
     * both APIs.
     */
    class Params {
        public static final String GRANT_TYPE = "grant_type";
        public static final String IMSI = "imsi";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String GOOGLE_TOKEN = "google_token";
        public static final String FACEBOOK_TOKEN = "fb_token";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String USER_DEVICE_ID = "user_device_id";
        public static final String WEPLAN_ACCOUNT = "weplan_account_id";
        public static final String EMAIL = "email";
    }

    /**
     * Holds the values for the grant_type field. IMSI, PASSWORD and USER_DEVICE_ID equal the
     * matching Params names as strings.
     */
    class GrantType {
        public static final String IMSI = "imsi";
        public static final String PASSWORD = "password";
        public static final String GOOGLE = "google";
        public static final String FACEBOOK = "facebook";
        public static final String REFRESH = "refresh";
        public static final String ANONYMOUS = "anonymous";
        public static final String USER_DEVICE_ID = "user_device_id";
    }

    /**
     * This lint-only set of login grant types holds six of the seven GrantType values and leaves
     * out REFRESH.
     */
    @StringDef({
            GrantType.IMSI,
            GrantType.PASSWORD,
            GrantType.GOOGLE,
            GrantType.FACEBOOK,
            GrantType.USER_DEVICE_ID,
            GrantType.ANONYMOUS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {

    }

}
