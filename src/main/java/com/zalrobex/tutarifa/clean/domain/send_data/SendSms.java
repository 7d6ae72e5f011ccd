package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Uploads every SMS not yet sent, up to the moment getData runs.
 */
public class SendSms extends SendData<List<SmsUpdatable>, EmptyDataResponse> {

    private final SmsRepository smsRepository;
    private final WrapperApiCalls api;

    public SendSms() {
        this(SmsRepositoryFactory.getRepository(), ApiCallerFactory.create());
    }

    public SendSms(SmsRepository smsRepository, WrapperApiCalls api) {
        this.smsRepository = smsRepository;
        this.api = api;
    }

    /**
     * The range runs from 0 up to now, so every unsent SMS recorded before this call is included
     * whatever its age.
     */
    @Override
    public List<SmsUpdatable> getData() {
        long maxDay = DateTime.now().getMillis();
        long minDay = 0;
        int orderBy = 3;
        return smsRepository.getUnsentSmsList(orderBy, minDay, maxDay);
    }

    @Override
    public void markDataAsSent(List<SmsUpdatable> smsList) {
        smsRepository.markSmsAsSent(smsList);
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<SmsUpdatable> smsList) {
        return api.sendSms(smsList);
    }

    /**
     * A null or empty list skips the upload.
     */
    @Override
    protected boolean shouldSendData(List<SmsUpdatable> smsList) {
        return smsList != null && !smsList.isEmpty();
    }
}
