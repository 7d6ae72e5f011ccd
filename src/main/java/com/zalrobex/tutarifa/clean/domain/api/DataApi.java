/*
 * Declares the Retrofit endpoints for uploading and reading usage data: device identity, account
 * profile and taxes, calls, SMS, VoIP, top-ups, app usage, consumption summaries, daily internet
 * data, ranking results and last-boot internet data. Upload methods post a non-null list or object
 * as a JSON body and return an EmptyDataResponse. Read methods return one PaginatedResponse page
 * at a time for a relation line plan id placed in the path. Each method returns an unexecuted Call
 * that the caller must execute or enqueue. RetrofitApiFactory.createDataService builds the
 * implementation, on a client that adds the access token header.
 */
package com.zalrobex.tutarifa.clean.domain.api;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.InternetDataLastBoot;
import com.zalrobex.tutarifa.clean.domain.api.model.TopUpResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.IdentityData;
import com.zalrobex.tutarifa.clean.domain.api.model.data.ProfileData;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.CallResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.IdentityDataResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.InternetDataDailyResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.ProfileDataResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.RelationLinePlanResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.SmsResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.VoipResponse;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultBatch;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every body parameter is marked NonNull, and the JSON produced for it follows ConverterFactory,
 * so only Expose fields or the registered serializers decide what is sent.
 */
public interface DataApi {

    /**
     * PUT and POST share one path: PUT sends only the version data of an identity, while POST
     * sends a full IdentityData and returns an IdentityDataResponse.
     */
    @PUT("relation_weplan_device_identity")
    Call<EmptyDataResponse> updateVersions(@Body @NonNull IdentityData.RwdVersionsData rwdVersionsData);
    @POST("relation_weplan_device_identity")
    Call<IdentityDataResponse> sendIdentityData(@Body @NonNull IdentityData identityData);
    @PUT("weplan_account")
    Call<ProfileDataResponse> updateProfileData(@Body @NonNull ProfileData profileData);
    /**
     * This body is form-encoded rather than JSON, so it is sent as rwd_id and taxes fields, e.g.
     * rwd_id=5&taxes=21.0.
     */
    @FormUrlEncoded
    @POST("weplan_account/taxes")
    Call<EmptyDataResponse> updateTaxes(@Field(Params.ID_RWD) int idRwd, @Field("taxes") float taxes);

    //Calls
    @POST("relation_line_plan/calls")
    Call<EmptyDataResponse> sendCallBatch(@Body @NonNull List<CallUpdatable> callUpdatableList);
    /**
     * In the page-only form the path template is relation_line_plan/{rlp}/calls, so an id of 7 and
     * page 2 request relation_line_plan/7/calls?page=2.
     */
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/calls")
    Call<PaginatedResponse<CallResponse>> getCalls(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.PAGE) int page);
    /**
     * The ranged form of the same endpoint sends the millisecond bounds as start and end query
     * params, with page and limit controlling pagination. The same pair of overloads is repeated
     * for SMS, VoIP, top-ups and daily internet data.
     */
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/calls")
    Call<PaginatedResponse<CallResponse>> getCalls(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.START_MILLIS) long startMillis, @Query(Params.END_MILLIS) long endMillis, @Query(Params.PAGE) int page, @Query(Params.ELEMENTS_PER_PAGE) int limit);
    //SMS
    @POST("relation_line_plan/sms")
    Call<EmptyDataResponse> sendSmsBatch(@Body @NonNull List<SmsUpdatable> smsUpdatableList);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/sms")
    Call<PaginatedResponse<SmsResponse>> getSms(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.PAGE) int page);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/sms")
    Call<PaginatedResponse<SmsResponse>> getSms(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.START_MILLIS) long startMillis, @Query(Params.END_MILLIS) long endMillis, @Query(Params.PAGE) int page, @Query(Params.ELEMENTS_PER_PAGE) int limit);
    //VOIP
    @POST("relation_line_plan/voip_consumption")
    Call<EmptyDataResponse> sendVoipConsumptionBatch(@Body @NonNull List<VoipUpdatable> voipUpdatableList);
    /**
     * VoIP reads use the voip_consumption path segment, matching the upload endpoint above.
     */
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/voip_consumption")
    Call<PaginatedResponse<VoipResponse>> getVoipConsumption(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.PAGE) int page);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/voip_consumption")
    Call<PaginatedResponse<VoipResponse>> getVoipConsumption(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.START_MILLIS) long startMillis, @Query(Params.END_MILLIS) long endMillis, @Query(Params.PAGE) int page, @Query(Params.ELEMENTS_PER_PAGE) int limit);

    //Top Ups
    @POST("relation_line_plan/top_ups")
    Call<EmptyDataResponse> sendTopUpBatch(@Body @NonNull List<TopUpUpdatable> topUpList);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/top_ups")
    Call<PaginatedResponse<TopUpResponse>> getTopUps(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.PAGE) int page);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/top_ups")
    Call<PaginatedResponse<TopUpResponse>> getTopUps(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.START_MILLIS) long startMillis, @Query(Params.END_MILLIS) long endMillis, @Query(Params.PAGE) int page, @Query(Params.ELEMENTS_PER_PAGE) int limit);

    //Relation Line Plans
    @GET("relation_line_plan")
    Call<PaginatedResponse<RelationLinePlanResponse>> getRelationLinePlans(@Query(Params.PAGE) int page, @Query(Params.ID_RWD) int idRwd);
    /**
     * Unlike the per-line reads, relation line plans are listed for an account through the rwd_id
     * query param, not through a path id.
     */
    @GET("relation_line_plan")
    Call<PaginatedResponse<RelationLinePlanResponse>> getRelationLinePlans(@Query(Params.START_MILLIS) long startMillis, @Query(Params.END_MILLIS) long endMillis, @Query(Params.PAGE) int page, @Query(Params.ELEMENTS_PER_PAGE) int limit, @Query(Params.ID_RWD) int idRwd);

    //Relation Line Plans appUsage
    @POST("relation_line_plan/app_usage")
    Call<EmptyDataResponse> sendAppUsageBatch(@Body @NonNull List<AppUsageUpdatable> appUsageUpdatables);

    //Consumption Summary
    @POST("relation_line_plan/consumption_summary")
    Call<EmptyDataResponse> sendConsumptionSummaries(@Body @NonNull List<ConsumptionSummary> consumptionSummaries);

    //InternetDataDaily
    @POST("relation_line_plan/internet_data_daily")
    Call<EmptyDataResponse> sendInternetDataDailyBatch(@Body @NonNull List<BilledInternetDataReadable> billedInternetDataReadables);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/internet_data_daily")
    Call<PaginatedResponse<InternetDataDailyResponse>> getInternetDataDaily(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.PAGE) int page);
    @GET("relation_line_plan/{" + Paths.RELATION_LINE_PLAN + "}/internet_data_daily")
    Call<PaginatedResponse<InternetDataDailyResponse>> getInternetDataDaily(@Path(Paths.RELATION_LINE_PLAN) int relationLinePlan, @Query(Params.START_MILLIS) long startMillis, @Query(Params.END_MILLIS) long endMillis, @Query(Params.PAGE) int page, @Query(Params.ELEMENTS_PER_PAGE) int limit);

    //RankingResults
    @POST("relation_line_plan/ranking_results")
    Call<EmptyDataResponse> sendRankingResult(@Body @NonNull RankingResultBatch rankingResultBatch);

    //InternetDataLastBoot
    @POST("relation_line_plan/internet_data_last_boot")
    Call<EmptyDataResponse> sendInternetDataLastBoot(@Body @NonNull InternetDataLastBoot internetDataLastBoot);

    /**
     * Holds the query parameter names used by this interface. The fields are private, so only code
     * nested in DataApi can refer to them, while the nested classes themselves are implicitly
     * public and static.
     */
    class Params {
        private static final String START_MILLIS = "start";
        private static final String END_MILLIS = "end";
        private static final String PAGE = "page";
        private static final String ELEMENTS_PER_PAGE = "limit";
        private static final String ID_RWD = "rwd_id";
    }

    /**
     * Names the path placeholder. It must match the braces in each GET path, or Retrofit rejects
     * the method when it is first called.
     */
    class Paths {
        private static final String RELATION_LINE_PLAN = "rlp";
    }
}
