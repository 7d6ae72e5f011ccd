/*
 * Declares endpoints that promote the account to a password, Google or Facebook login. Each posts
 * a form to weplan_account/promotion with a grant type and credentials named by LoginApi.Params.
 */
package com.zalrobex.tutarifa.clean.domain.api;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.api.model.PromoteUserResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PromoteUserApi {

    /**
     * The service from createPromoteUserService adds client fields to the form and the current
     * account's Authorization header.
     */
    @FormUrlEncoded
    @POST("weplan_account/promotion")
    Call<PromoteUserResponse> promotePassword(@Field(LoginApi.Params.GRANT_TYPE) @NonNull String grantType, @Field(LoginApi.Params.USERNAME) @NonNull String username, @Field(LoginApi.Params.PASSWORD) @NonNull String password);
    @FormUrlEncoded
    @POST("weplan_account/promotion")
    Call<PromoteUserResponse> promoteGoogle(@Field(LoginApi.Params.GRANT_TYPE) @NonNull String grantType, @Field(LoginApi.Params.GOOGLE_TOKEN) @NonNull String token);
    @FormUrlEncoded
    @POST("weplan_account/promotion")
    Call<PromoteUserResponse> promoteFacebook(@Field(LoginApi.Params.GRANT_TYPE) @NonNull String grantType, @Field(LoginApi.Params.FACEBOOK_TOKEN) @NonNull String token);

}
