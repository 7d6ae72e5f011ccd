/*
 * Implements WrapperApiCalls by wrapping each server request, together with the shared
 * AccountRepository, in a RetrofitWrapperApi, or by answering locally. Login, registration,
 * refresh, IMSI check and password reset requests come from LoginApi, and promotion requests come
 * from PromoteUserApi. Relation line plans, identity data, profile, taxes and versions come from
 * DataApi, and each service is looked up from RetrofitApiFactory on every call. The remaining
 * paged queries return FakeDataResponse and the remaining uploads return FakeEmptyResponse. These
 * hand a new response object to the registered ApiResponse when inBackground runs, without calling
 * any service.
 */
package com.zalrobex.tutarifa.clean.domain.api.caller.retrofit;

import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.InternetDataLastBoot;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.api.DataApi;
import com.zalrobex.tutarifa.clean.domain.api.LoginApi;
import com.zalrobex.tutarifa.clean.domain.api.PromoteUserApi;
import com.zalrobex.tutarifa.clean.domain.api.RetrofitApiFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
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
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultBatch;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RetrofitApiCalls implements WrapperApiCalls {

    /**
     * Shared by every RetrofitWrapperApi this instance creates; the two local response classes do
     * not use it.
     */
    private final AccountRepository accountRepository;

    /**
     * The repository is stored as given, with no null check, so a null value reaches every
     * RetrofitWrapperApi built here.
     */
    public RetrofitApiCalls(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    /**
     * Asks RetrofitApiFactory for the data service on each call; this class keeps no service
     * instance between requests.
     */
    private DataApi getDataApi() {
        return RetrofitApiFactory.createDataService();
    }

    /**
     * Uses the same per-call lookup for the login service, which serves the sign-in, registration,
     * refresh, IMSI check and password reset methods.
     */
    private LoginApi getLoginApi() {
        return RetrofitApiFactory.createLoginService();
    }

    /**
     * Uses the same per-call lookup for the promotion service, which only the three promote
     * methods use.
     */
    private PromoteUserApi getPromoteUserApi() {
        return RetrofitApiFactory.createPromoteUserService();
    }

    /**
     * Call history is answered by FakeDataResponse: the caller's listener receives a new
     * PaginatedResponse when inBackground runs, and no DataApi request is built.
     */
    @Override
    public WrapperApi<PaginatedResponse<CallResponse>> getCalls(int taxId, int offset) {
        return new FakeDataResponse<>();
    }

    /**
     * The range variant is answered the same way, with a new PaginatedResponse from
     * FakeDataResponse.
     */
    @Override
    public WrapperApi<PaginatedResponse<CallResponse>> getCalls(int taxId, long startEpoch, long endEpoch, int max, int offset) {
        return new FakeDataResponse<>();
    }

    /**
     * Both forms of the daily internet data query are also served by FakeDataResponse.
     */
    @Override
    public WrapperApi<PaginatedResponse<InternetDataDailyResponse>> getInternetDataDaily(int taxId, int offset) {
        return new FakeDataResponse<>();
    }

    @Override
    public WrapperApi<PaginatedResponse<InternetDataDailyResponse>> getInternetDataDaily(int taxId, long startEpoch, long endEpoch, int max, int offset) {
        return new FakeDataResponse<>();
    }

    /**
     * SMS pages take the same local path.
     */
    @Override
    public WrapperApi<PaginatedResponse<SmsResponse>> getSms(int taxId, int offset) {
        return new FakeDataResponse<>();
    }

    @Override
    public WrapperApi<PaginatedResponse<SmsResponse>> getSms(int taxId, long startEpoch, long endEpoch, int max, int offset) {
        return new FakeDataResponse<>();
    }

    /**
     * Top-up pages likewise come from FakeDataResponse.
     */
    @Override
    public WrapperApi<PaginatedResponse<TopUpResponse>> getTopUps(int taxId, int offset) {
        return new FakeDataResponse<>();
    }

    @Override
    public WrapperApi<PaginatedResponse<TopUpResponse>> getTopUps(int taxId, long startEpoch, long endEpoch, int max, int offset) {
        return new FakeDataResponse<>();
    }

    /**
     * VoIP consumption pages are answered locally in the same way.
     */
    @Override
    public WrapperApi<PaginatedResponse<VoipResponse>> getVoipConsumption(int taxId, int offset) {
        return new FakeDataResponse<>();
    }

    @Override
    public WrapperApi<PaginatedResponse<VoipResponse>> getVoipConsumption(int taxId, long startEpoch, long endEpoch, int max, int offset) {
        return new FakeDataResponse<>();
    }

    /**
     * Relation line plans are the only paged query sent through DataApi. The service receives
     * offset first and taxId second, the reverse of this method's parameter order.
     */
    @Override
    public WrapperApi<PaginatedResponse<RelationLinePlanResponse>> getRelationLinePlans(int taxId, int offset) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getDataApi().getRelationLinePlans(offset, taxId)
        );
    }

    /**
     * The range form passes startEpoch, endEpoch, max and offset in that order and puts taxId
     * last, so any change to DataApi's signature must keep this order.
     */
    @Override
    public WrapperApi<PaginatedResponse<RelationLinePlanResponse>> getRelationLinePlans(int taxId, long startEpoch, long endEpoch, int max, int offset) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getDataApi().getRelationLinePlans(startEpoch, endEpoch, max, offset, taxId)
        );
    }

    /**
     * The varargs parameter arrives as a String array and is handed to LoginApi unchanged.
     */
    @Override
    public WrapperApi<ImsiCheckResponse> isUserRegisteredByImsi(String... imsis) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().isUserRegisteredByImsi(imsis)
        );
    }

    /**
     * Each login method calls LoginApi at this point to build the request for its credentials,
     * then wraps that request with the shared repository.
     */
    @Override
    public WrapperApi<LoginResponse> loginFacebook(String facebookId, String facebookToken) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().loginFacebook(facebookId, facebookToken)
        );
    }

    @Override
    public WrapperApi<LoginResponse> loginGoogle(String googleId, String googleToken) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().loginGoogle(googleId, googleToken)
        );
    }

    @Override
    public WrapperApi<LoginResponse> loginImsi(String imsi, String serialNumber, int carrierId) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().loginImsi(imsi, serialNumber, carrierId)
        );
    }

    /**
     * Here lineId is a String, while the paged queries take an int id.
     */
    @Override
    public WrapperApi<LoginResponse> loginPassword(String email, String md5Password, String lineId) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().loginPassword(email, md5Password, lineId)
        );
    }

    @Override
    public WrapperApi<LoginResponse> loginUserDeviceId(String userId, String deviceKey, int carrierId) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().loginUserDeviceId(userId, deviceKey, carrierId)
        );
    }

    /**
     * Promotion goes through PromoteUserApi rather than LoginApi, but uses the same wrapper and
     * repository.
     */
    @Override
    public WrapperApi<PromoteUserResponse> promoteFacebook(String facebookId, String facebookToken) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getPromoteUserApi().promoteFacebook(facebookId, facebookToken)
        );
    }

    @Override
    public WrapperApi<PromoteUserResponse> promoteGoogle(String googleId, String googleToken) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getPromoteUserApi().promoteGoogle(googleId, googleToken)
        );
    }

    @Override
    public WrapperApi<PromoteUserResponse> promotePassword(String email, String md5Password, String lineId) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getPromoteUserApi().promotePassword(email, md5Password, lineId)
        );
    }

    /**
     * Token refresh is built like any other request and wrapped with the same repository.
     */
    @Override
    public WrapperApi<LoginResponse> refreshToken(String refreshToken, String userId) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().refreshToken(refreshToken, userId)
        );
    }

    /**
     * Anonymous registration sends only the device id through LoginApi.
     */
    @Override
    public WrapperApi<RegisterAnonymousUserResponse> registerAnonymousUser(String deviceId) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().registerAnonymousUser(deviceId)
        );
    }

    @Override
    public WrapperApi<RegisterResponse> registerFacebook(String facebookToken) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().registerFacebook(facebookToken)
        );
    }

    @Override
    public WrapperApi<RegisterResponse> registerGoogle(String googleToken) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().registerGoogle(googleToken)
        );
    }

    @Override
    public WrapperApi<RegisterResponse> registerWeplan(String email, String md5Password) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().registerWeplan(email, md5Password)
        );
    }

    /**
     * Password reset is also a LoginApi request, not a DataApi one.
     */
    @Override
    public WrapperApi<ResetPasswordResponse> resetPassword(String email, String md5Password) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getLoginApi().resetPassword(email, md5Password)
        );
    }

    /**
     * App usage uploads are answered by FakeEmptyResponse, so the list is not sent to DataApi; a
     * listener gets a new EmptyDataResponse when inBackground runs.
     */
    @Override
    public WrapperApi<EmptyDataResponse> sendAppUsage(List<AppUsageUpdatable> appUsages) {
        return new FakeEmptyResponse();
    }

    /**
     * Call uploads take the same local path.
     */
    @Override
    public WrapperApi<EmptyDataResponse> sendCalls(List<CallUpdatable> calls) {
        return new FakeEmptyResponse();
    }

    /**
     * Consumption summaries are answered locally in the same way.
     */
    @Override
    public WrapperApi<EmptyDataResponse> sendConsumptionSummaries(List<ConsumptionSummary> summaries) {
        return new FakeEmptyResponse();
    }

    /**
     * Identity data is the one upload built as a DataApi request, and it returns
     * IdentityDataResponse.
     */
    @Override
    public WrapperApi<IdentityDataResponse> sendIdentityData(IdentityData identityData) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getDataApi().sendIdentityData(identityData)
        );
    }

    /**
     * Uploads of internet data, last-boot data, ranking results, SMS, top-ups and VoIP consumption
     * all return FakeEmptyResponse.
     */
    @Override
    public WrapperApi<EmptyDataResponse> sendInternetData(List<BilledInternetDataReadable> dataReadables) {
        return new FakeEmptyResponse();
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendInternetDataLastBoot(InternetDataLastBoot internetDataLastBoot) {
        return new FakeEmptyResponse();
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendRankingResult(RankingResultBatch resultBatch) {
        return new FakeEmptyResponse();
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendSms(List<SmsUpdatable> smsList) {
        return new FakeEmptyResponse();
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendTopUps(List<TopUpUpdatable> topUps) {
        return new FakeEmptyResponse();
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendVoipConsumptions(List<VoipUpdatable> voipUpdatables) {
        return new FakeEmptyResponse();
    }

    /**
     * Profile, tax and version updates are all DataApi requests wrapped with the shared
     * repository.
     */
    @Override
    public WrapperApi<ProfileDataResponse> updateProfileData(ProfileData profileData) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getDataApi().updateProfileData(profileData)
        );
    }

    /**
     * The int id and the float percentage go to DataApi unchanged and in this order.
     */
    @Override
    public WrapperApi<EmptyDataResponse> updateTaxes(int carrierId, float percentage) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getDataApi().updateTaxes(carrierId, percentage)
        );
    }

    @Override
    public WrapperApi<EmptyDataResponse> updateVersions(IdentityData.RwdVersionsData rwdVersionsData) {
        return new RetrofitWrapperApi<>(
                accountRepository,
                getDataApi().updateVersions(rwdVersionsData)
        );
    }

    // Answers locally with an empty paginated response, without calling the server.
    private static class FakeDataResponse<T> implements WrapperApi<PaginatedResponse<T>> {

        /**
         * Null until listening is called. A later listening call replaces it, so only the most
         * recently registered listener is notified.
         */
        private ApiResponse<PaginatedResponse<T>> callback;

        /**
         * Does nothing, since no token is involved in producing this response.
         */
        @Override
        public void invalidateAccessToken() {
        }

        /**
         * Runs the callback synchronously on the calling thread. If no listener was registered,
         * nothing happens and now() is not called.
         */
        @Override
        public void inBackground() {
            if (callback != null) {
                callback.onSuccessfulResponse(now());
            }
        }

        /**
         * Stores the listener and returns this same instance, so the stored callback is the one a
         * later inBackground uses.
         */
        @Override
        public @NotNull AsyncCommandExecutor listening(WrapperApi.ApiResponse<PaginatedResponse<T>> callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public @Nullable PaginatedResponse<T> now() {
            return new PaginatedResponse<>();
        }
    }

    // Answers locally with an empty response, without calling the server.
    private static class FakeEmptyResponse implements WrapperApi<EmptyDataResponse> {

        /**
         * Follows the same rules as in FakeDataResponse: null until listening is called, and
         * replaced by each later registration.
         */
        private ApiResponse<EmptyDataResponse> callback;

        @Override
        public void invalidateAccessToken() {
        }

        /**
         * Notifies the listener synchronously when one is set and does nothing otherwise.
         */
        @Override
        public void inBackground() {
            if (callback != null) {
                callback.onSuccessfulResponse(now());
            }
        }

        @Override
        public @NotNull AsyncCommandExecutor listening(WrapperApi.ApiResponse<EmptyDataResponse> callback) {
            // Replaces any earlier listener.
            this.callback = callback;
            return this;
        }

        @Override
        public @Nullable EmptyDataResponse now() {
            // Returns a new EmptyDataResponse on each call, never null.
            return new EmptyDataResponse();
        }
    }
}
