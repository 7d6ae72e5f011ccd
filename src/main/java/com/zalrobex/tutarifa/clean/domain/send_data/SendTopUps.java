package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;
import com.zalrobex.tutarifa.clean.domain.top_up.repository.TopUpRepository;
import com.zalrobex.tutarifa.clean.repository.top_up.TopUpRepositoryFactory;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Uploads every top-up not yet sent, up to the moment getData runs.
 */
public class SendTopUps extends SendData<List<TopUpUpdatable>, EmptyDataResponse> {

    private final TopUpRepository topUpRepository;
    private final WrapperApiCalls api;

    public SendTopUps() {
        this(TopUpRepositoryFactory.createRepository(), ApiCallerFactory.create());
    }

    public SendTopUps(TopUpRepository topUpRepository, WrapperApiCalls api) {
        this.topUpRepository = topUpRepository;
        this.api = api;
    }

    /**
     * The range runs from 0 up to now, so every unsent top-up recorded before this call is
     * included whatever its age.
     */
    @Override
    public List<TopUpUpdatable> getData() {
        long minDate = 0;
        long maxDate = DateTime.now().getMillis();
        return topUpRepository.getUnsentData(minDate, maxDate);
    }

    @Override
    public void markDataAsSent(List<TopUpUpdatable> data) {
        topUpRepository.markAsSent(data);
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<TopUpUpdatable> data) {
        return api.sendTopUps(data);
    }

    /**
     * A null or empty list skips the upload.
     */
    @Override
    protected boolean shouldSendData(List<TopUpUpdatable> data) {
        return data != null && !data.isEmpty();
    }
}
