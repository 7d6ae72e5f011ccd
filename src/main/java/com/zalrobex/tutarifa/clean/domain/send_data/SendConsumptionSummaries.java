/*
 * Uploads consumption summaries for recent line-plan relations, at most once per instance. There
 * is no store of unsent rows. getData rebuilds the whole list from the models on every call.
 * markDataAsSent only clears an in-memory flag, so the SendData loop stops after the first
 * successful batch. A new instance would send the same summaries again.
 */
package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class SendConsumptionSummaries extends SendData<List<ConsumptionSummary>, EmptyDataResponse> {

    private final WrapperApiCalls api;
    /**
     * Starts true. After one successful send it becomes false, so shouldSendData rejects every
     * later list and the loop ends with onAllDataSent.
     */
    private boolean shouldSendData;

    public SendConsumptionSummaries() {
        this(ApiCallerFactory.create());
    }

    public SendConsumptionSummaries(WrapperApiCalls api) {
        this.api = api;
        this.shouldSendData = true;
    }

    @Override
    protected boolean shouldSendData(List<ConsumptionSummary> data) {
        return shouldSendData && data != null && !data.isEmpty();
    }

    @Override
    public List<ConsumptionSummary> getData() {
        return getLast6MonthConsumptionSummaries();
    }

    @Override
    public void markDataAsSent(List<ConsumptionSummary> data) {
        shouldSendData = false;
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<ConsumptionSummary> data) {
        return api.sendConsumptionSummaries(data);
    }

    /**
     * Collects one summary per billing period of each relation that is no more than six months
     * old. The age filter is per relation, so a kept relation contributes all of its billing
     * periods.
     */
    private List<ConsumptionSummary> getLast6MonthConsumptionSummaries() {
        List<ConsumptionSummary> consumptionSummaryList = new ArrayList<>();

        List<RelationLinePlan> relationLinePlanList = RelationLinePlan.getAllGroupedByDate(true);
        for (int cont = 0, relationLinePlanListSize = relationLinePlanList.size(); cont < relationLinePlanListSize; cont++) {
            RelationLinePlan relationLinePlan = relationLinePlanList.get(cont);
            // Each relation is reloaded before its age is checked, so the check and the summaries
            // use current values.
            relationLinePlan.refresh();
            if (!relationLinePlan.isOlderThanMonths(6)) {
                // The active plan is also reloaded before the billing periods are read.
                relationLinePlan.getActivePlan().refresh();
                ArrayList<Interval> billingPeriodIntervalList = relationLinePlan.getAllBillingPeriods();
                // Billing periods are walked from the last one to the first one
                for (int cont2 = billingPeriodIntervalList.size() - 1; cont2 >= 0; cont2--) {
                    Interval billingPeriodInterval = billingPeriodIntervalList.get(cont2);
                    // A period whose summary throws NullPointerException is logged and left out,
                    // so the other periods are still sent. If every period fails, the list is
                    // empty and shouldSendData treats it as nothing to send.
                    try {
                        consumptionSummaryList.add(new ConsumptionSummary.Builder(relationLinePlan, billingPeriodInterval).build());
                    } catch (NullPointerException e) {
                        Timber.e(e, "getLast6MonthConsumptionSummaries: NullPointerException");
                    }
                }
            }
        }

        return consumptionSummaryList;
    }

}
