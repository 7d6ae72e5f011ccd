package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.VoipRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.VoipRepositoryFactory;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Uploads VoIP consumption for the line plan that is current when the instance is built.
 */
public class SendVoipConsumption extends SendData<List<VoipUpdatable>, EmptyDataResponse> {

    private final VoipRepository voipRepository;
    private final WrapperApiCalls api;

    public SendVoipConsumption() {
        // Requires a current line plan; if getCurrent() returns null, getId() throws
        // NullPointerException here.
        this(VoipRepositoryFactory.createRepository(RelationLinePlan.getCurrent().getId()), ApiCallerFactory.create());
    }

    public SendVoipConsumption(VoipRepository voipRepository, WrapperApiCalls api) {
        this.voipRepository = voipRepository;
        this.api = api;
    }

    /**
     * Takes every unsent VoIP call from 0 up to now, whatever its age.
     */
    @Override
    public List<VoipUpdatable> getData() {
        long minDate = 0;
        long maxDate = DateTime.now().getMillis();
        return voipRepository.getUnsentVoipCallList(minDate, maxDate);
    }

    @Override
    public void markDataAsSent(List<VoipUpdatable> data) {
        voipRepository.markVoipCallsAsSent(data);
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<VoipUpdatable> data) {
        return api.sendVoipConsumptions(data);
    }

    /**
     * A null or empty list skips the upload.
     */
    @Override
    protected boolean shouldSendData(List<VoipUpdatable> data) {
        return data != null && !data.isEmpty();
    }
}
