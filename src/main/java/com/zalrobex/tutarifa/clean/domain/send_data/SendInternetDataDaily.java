package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Uploads billed internet usage that has not been sent, through the SendData loop. By default the
 * repository comes from InternetDataDailyRepositoryFactory.
 */
public class SendInternetDataDaily extends SendData<List<BilledInternetDataReadable>, EmptyDataResponse> {
    private WrapperApiCalls api;
    private InternetDataDailyRepository internetDataDailyRepository;

    public SendInternetDataDaily() {
        // Companion is the Kotlin companion object of the factory, through which Java reaches
        // createRepository.
        this(ApiCallerFactory.create(), InternetDataDailyRepositoryFactory.Companion.createRepository());
    }

    public SendInternetDataDaily(WrapperApiCalls api, InternetDataDailyRepository repository) {
        this.internetDataDailyRepository = repository;
        this.api = api;
    }

    @Override
    protected boolean shouldSendData(List<BilledInternetDataReadable> data) {
        // A null or empty list ends the loop with onAllDataSent.
        return data != null && !data.isEmpty();
    }

    @Override
    public List<BilledInternetDataReadable> getData() {

        // A start of 0 is the epoch, so every unsent record up to the end of yesterday qualifies.
        // endMillis is one millisecond before local midnight, so today's records wait for a later
        // run.
        long startMillis = 0;
        long endMillis = DateTime.now().withTimeAtStartOfDay().getMillis() - 1;

        return internetDataDailyRepository.getUnsentData(startMillis, endMillis);
    }

    @Override
    public void markDataAsSent(List<BilledInternetDataReadable> data) {
        // Marking this batch lets the loop's next getData call move past it.
        internetDataDailyRepository.markAsSent(data);
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<BilledInternetDataReadable> data) {
        return api.sendInternetData(data);
    }

}
