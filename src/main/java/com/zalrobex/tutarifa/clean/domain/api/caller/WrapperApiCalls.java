/*
 * Declares each server operation the app can request as a method that returns a WrapperApi rather
 * than a direct result. The result then arrives as a typed response or as an error code with a
 * message. The operations cover paged queries per line, sign-in and account operations, uploads of
 * collected usage records, and updates to profile, taxes and versions. ApiCallerFactory supplies
 * one implementation.
 */
package com.zalrobex.tutarifa.clean.domain.api.caller;

import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.InternetDataLastBoot;
import com.zalrobex.tutarifa.clean.domain.api.model.ImsiCheckResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.LoginResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.PromoteUserResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.RegisterAnonymousUserResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.RegisterResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.ResetPasswordResponse;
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

public interface WrapperApiCalls {

    /**
     * Each query comes in two forms: this one takes only the line id and a page offset, while the
     * five-argument form also passes startEpoch, endEpoch and max along with the offset.
     */
    WrapperApi<PaginatedResponse<CallResponse>> getCalls(int lineId, int offset);
    WrapperApi<PaginatedResponse<CallResponse>> getCalls(int lineId, long startEpoch, long endEpoch, int max, int offset);

    WrapperApi<PaginatedResponse<InternetDataDailyResponse>> getInternetDataDaily(int lineId, int offset);
    WrapperApi<PaginatedResponse<InternetDataDailyResponse>> getInternetDataDaily(int lineId, long startEpoch, long endEpoch, int max, int offset);

    WrapperApi<PaginatedResponse<SmsResponse>> getSms(int lineId, int offset);
    WrapperApi<PaginatedResponse<SmsResponse>> getSms(int lineId, long startEpoch, long endEpoch, int max, int offset);

    WrapperApi<PaginatedResponse<TopUpResponse>> getTopUps(int lineId, int offset);
    WrapperApi<PaginatedResponse<TopUpResponse>> getTopUps(int lineId, long startEpoch, long endEpoch, int max, int offset);

    WrapperApi<PaginatedResponse<VoipResponse>> getVoipConsumption(int lineId, int offset);
    WrapperApi<PaginatedResponse<VoipResponse>> getVoipConsumption(int lineId, long startEpoch, long endEpoch, int max, int offset);

    WrapperApi<PaginatedResponse<RelationLinePlanResponse>> getRelationLinePlans(int lineId, int offset);
    WrapperApi<PaginatedResponse<RelationLinePlanResponse>> getRelationLinePlans(int lineId,long startEpoch, long endEpoch, int max, int offset);

    /**
     * Takes any number of IMSI values as varargs, including none, and yields a single
     * ImsiCheckResponse for the whole set rather than one response per value.
     */
    WrapperApi<ImsiCheckResponse> isUserRegisteredByImsi(String... imsi);
    /**
     * All five login methods yield LoginResponse and differ only in the credentials they send: a
     * social id and token, an IMSI with serial number and carrier, an email with password and
     * line, or a user id with device key and carrier.
     */
    WrapperApi<LoginResponse> loginFacebook(String facebookId, String facebookToken);
    WrapperApi<LoginResponse> loginGoogle(String googleId, String googleToken);
    WrapperApi<LoginResponse> loginImsi(String imsi, String serialNumber, int carrierId);
    WrapperApi<LoginResponse> loginPassword(String email, String md5Password, String lineId);
    WrapperApi<LoginResponse> loginUserDeviceId(String userId, String deviceKey, int carrierId);

    /**
     * The promote methods take the same credentials as the matching logins but yield
     * PromoteUserResponse instead of LoginResponse.
     */
    WrapperApi<PromoteUserResponse> promoteFacebook(String facebookId, String facebookToken);
    WrapperApi<PromoteUserResponse> promoteGoogle(String googleId, String googleToken);
    WrapperApi<PromoteUserResponse> promotePassword(String email, String md5Password, String lineId);

    /**
     * Token refresh yields the same LoginResponse type as the login methods, so the same code can
     * handle both results.
     */
    WrapperApi<LoginResponse> refreshToken(String refreshToken, String userId);

    /**
     * Anonymous registration needs only a device id and has its own response type. The three
     * credential-based registrations below share RegisterResponse.
     */
    WrapperApi<RegisterAnonymousUserResponse> registerAnonymousUser(String deviceId);
    WrapperApi<RegisterResponse> registerFacebook(String facebookToken);
    WrapperApi<RegisterResponse> registerGoogle(String googleToken);
    WrapperApi<RegisterResponse> registerWeplan(String email, String md5Password);

    WrapperApi<ResetPasswordResponse> resetPassword(String email, String md5Password);

    /**
     * Uploads send a whole list of records in one request, and every upload except
     * sendIdentityData answers with EmptyDataResponse.
     */
    WrapperApi<EmptyDataResponse> sendAppUsage(List<AppUsageUpdatable> appUsages);
    WrapperApi<EmptyDataResponse> sendCalls(List<CallUpdatable> calls);
    WrapperApi<EmptyDataResponse> sendConsumptionSummaries(List<ConsumptionSummary> summaries);
    /**
     * The only upload with its own response type, IdentityDataResponse.
     */
    WrapperApi<IdentityDataResponse> sendIdentityData(IdentityData identityData);
    WrapperApi<EmptyDataResponse> sendInternetData(List<BilledInternetDataReadable> dataReadables);
    /**
     * This method and sendRankingResult each send a single object rather than a list.
     */
    WrapperApi<EmptyDataResponse> sendInternetDataLastBoot(InternetDataLastBoot internetDataLastBoot);
    WrapperApi<EmptyDataResponse> sendRankingResult(RankingResultBatch resultBatch);
    WrapperApi<EmptyDataResponse> sendSms(List<SmsUpdatable> smsList);
    WrapperApi<EmptyDataResponse> sendTopUps(List<TopUpUpdatable> topUps);
    WrapperApi<EmptyDataResponse> sendVoipConsumptions(List<VoipUpdatable> voipUpdatables);

    /**
     * Profile updates return ProfileDataResponse, while the tax and version updates below return
     * EmptyDataResponse.
     */
    WrapperApi<ProfileDataResponse> updateProfileData(ProfileData profileData);
    /**
     * The tax is given as an int id with a float percentage, and this interface places no range on
     * either value.
     */
    WrapperApi<EmptyDataResponse> updateTaxes(int taxId, float percentage);
    /**
     * Version data uses RwdVersionsData, a type nested in IdentityData.
     */
    WrapperApi<EmptyDataResponse> updateVersions(IdentityData.RwdVersionsData rwdVersionsData);
}
