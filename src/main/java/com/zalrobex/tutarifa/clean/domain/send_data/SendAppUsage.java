/*
 * Uploads per-app usage records not yet sent, as one SendData task. Each pass fetches unsent
 * records in a fixed window from the repository, sends them as one batch and marks them sent after
 * a successful response. The default constructor builds the API caller and a repository bound to
 * the current line-plan relation.
 */
package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.AppUsageRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.AppUsageRepositoryFactory;

import java.util.List;

import org.joda.time.DateTime;

public class SendAppUsage extends SendData<List<AppUsageUpdatable>, EmptyDataResponse> {

    private final WrapperApiCalls api;
    private final AppUsageRepository appUsageRepository;

    public SendAppUsage() {
        this(ApiCallerFactory.create(), new AppUsageRepositoryFactory(RelationLinePlan.getCurrent()).createRepository());
    }

    public SendAppUsage(WrapperApiCalls api, AppUsageRepository appUsageRepository) {
        this.appUsageRepository = appUsageRepository;
        this.api = api;
    }

    @Override
    protected boolean shouldSendData(List<AppUsageUpdatable> data) {
        // A null or empty list makes the SendData loop finish with onAllDataSent.
        return data != null && !data.isEmpty();
    }

    @Override
    public List<AppUsageUpdatable> getData() {
        // 2016-06-30T22:00:00Z
        long startMillis = 1467324000000L;
        // The window ends one millisecond before today's local midnight, so only completed days
        // are read. For example, at 15:00 endMillis is 23:59:59.999 of the previous day, and
        // today's usage waits for a later run.
        long endMillis = DateTime.now().withTimeAtStartOfDay().getMillis() - 1;

        return appUsageRepository.getUnsentApps(startMillis, endMillis);
    }

    @Override
    public void markDataAsSent(List<AppUsageUpdatable> data) {
        // Marking this batch is what lets the next getData in the loop move on to other records.
        appUsageRepository.markAsSent(data);
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<AppUsageUpdatable> data) {
        return api.sendAppUsage(data);
    }

}
