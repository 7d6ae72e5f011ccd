package com.zalrobex.tutarifa.clean.domain.send_data;

import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Config;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultBatch;
import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultUpdatable;
import com.zalrobex.tutarifa.clean.domain.ranking_result.repository.RankingResultRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads ranking results once per instance. The retry alarm and the stored attempt counter are
 * handled by the wrapping callback below.
 */
public class SendRankingResult extends SendData<RankingResultBatch, EmptyDataResponse> {

    private final RankingResultRepository rankingResultRepository;
    private final WrapperApiCalls api;

    /**
     * Starts true and becomes false once a batch is marked sent, so a second run of the same
     * instance sends nothing.
     */
    private boolean shouldSendData;

    public SendRankingResult(RankingResultRepository rankingResultRepository) {
        this(rankingResultRepository, ApiCallerFactory.create());
    }

    public SendRankingResult(RankingResultRepository rankingResultRepository, WrapperApiCalls api) {
        this.rankingResultRepository = rankingResultRepository;
        this.api = api;
        this.shouldSendData = true;
    }

    @Override
    protected SendDataCallback getCallback() {
        // Wraps the base callback so the base notifications still happen before the alarm and
        // counter handling.
        return new SendRankingResultCallback(super.getCallback());
    }

    /**
     * Returns repository results in order, up to and including the first one for the current plan.
     * For example, plan ids 5, 7, 9 with current plan 7 give 5, 7. If nothing matches, all results
     * are sent; with no current plan the batch is empty.
     */
    @Override
    public RankingResultBatch getData() {

        List<RankingResultUpdatable> rankingResults = new ArrayList<>();

        List<RankingResultUpdatable> res = rankingResultRepository.getRankingResult();

        BasePlan plan = WeplanAccount.getCurrentPlan();

        if (plan != null) {

            boolean currentPlanAdded = false;

            // The loop condition stops right after the current plan's result is added.
            for (int i = 0, count = res.size(); i < count && !currentPlanAdded; i++) {
                final RankingResultUpdatable rankingResult = res.get(i);
                rankingResults.add(rankingResult);
                currentPlanAdded = rankingResult.getIdPlan() == plan.getId();
            }

        }

        return new RankingResultBatch(rankingResults);

    }

    @Override
    public void markDataAsSent(RankingResultBatch data) {
        // Nothing is written to the repository; only this instance stops sending.
        this.shouldSendData = false;
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(RankingResultBatch data) {
        return this.api.sendRankingResult(data);
    }

    @Override
    protected boolean shouldSendData(RankingResultBatch data) {
        return shouldSendData;
    }

    private static void setSendingRankingResultsAttempt() {
        Preferences preferences = Preferences.getInstance(AppWePlan.getInstance());
        int attemps = preferences.getSharedAttempsForSendRankingResult();
        preferences.setSharedAttempsForSendRankingResult(attemps + 1);
    }

    private static class SendRankingResultCallback implements SendDataCallback {

        private Context context;
        private SendDataCallback originalCallback;

        private SendRankingResultCallback(SendDataCallback originalCallback) {
            this(AppWePlan.getInstance(), originalCallback);
        }

        private SendRankingResultCallback(Context context, SendDataCallback originalCallback) {
            this.context = context;
            this.originalCallback = originalCallback;
        }

        @Override
        public void onAllDataSent() {
            originalCallback.onAllDataSent();
        }

        /**
         * A successful batch cancels any pending retry and resets the attempt counter to 0, so a
         * later failure starts with the full retry allowance.
         */
        @Override
        public void onDataBatchSent() {
            originalCallback.onDataBatchSent();
            // Cancelo la alarma tentatva de envio de resultados de ranking
            AlarmsVarious.cancelAlarmRetrySendRankinResults(AppWePlan.getInstance());
            resetSendingRankingResultsAttemptParam();
        }

        /**
         * On failure a retry alarm is scheduled while the stored attempts are below the limit.
         * Once the limit is reached, any pending retry is cancelled instead.
         */
        @Override
        public void onDataBatchSentError(String message) {
            originalCallback.onDataBatchSentError(message);
            if (doIHaveToRetrySendingRankingResults()) {
                // Creo alarma tentativa de envio de ranking
                AlarmsVarious.createAlarmRetrySendRankingResults(context);
                setSendingRankingResultsAttempt();
            } else {
                // Cancelo la alarma tentativa de envio de ranking por haber alcanzado maxima cantidad de intentos
                AlarmsVarious.cancelAlarmRetrySendRankinResults(context);
            }
        }

        private boolean doIHaveToRetrySendingRankingResults() {
            return Preferences.getInstance(context).getSharedAttempsForSendRankingResult() < getLongRetriesNumber();
        }

        /**
         * The limit defaults to 3 when Config 2 is absent.
         */
        private static int getLongRetriesNumber() {
            int result = 3;
            Config config = Config.getById(2);
            if (config != null) {
                result = config.getInt();
            }
            return result;
        }

        private void resetSendingRankingResultsAttemptParam() {
            Preferences.getInstance(context).setSharedAttempsForSendRankingResult(0);
        }
    }
}
