/*
 * Uploads unsent call records through the SendData loop. Each pass fetches unsent calls, sends
 * them, and marks them sent on success. The loop repeats until the list comes back empty or an
 * error stops it.
 */
package com.zalrobex.tutarifa.clean.domain.send_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.calls.CallRepositoryFactory;

import java.util.List;

import org.joda.time.DateTime;

public class SendCalls extends SendData<List<CallUpdatable>, EmptyDataResponse> {

    private final WrapperApiCalls api;
    private final CallRepository callRepository;

    public SendCalls() {
        this(ApiCallerFactory.create(), CallRepositoryFactory.getRepository());
    }

    public SendCalls(WrapperApiCalls api, CallRepository callRepository) {
        this.callRepository = callRepository;
        this.api = api;
    }

    @Override
    public List<CallUpdatable> getData() {
        long currentMillis = DateTime.now().getMillis();

        // The arguments 3 and 0 are passed to the repository as they stand. The upper bound is
        // now, so unlike app usage and daily internet data, calls made today are included.
        return callRepository.getUnsentCallList(3, 0, currentMillis);
    }

    @Override
    public void markDataAsSent(List<CallUpdatable> data) {
        callRepository.markCallsAsSent(data);
    }

    @Override
    public WrapperApi<EmptyDataResponse> sendData(List<CallUpdatable> data) {
        return api.sendCalls(data);
    }

    @Override
    protected boolean shouldSendData(List<CallUpdatable> data) {
        // A null or empty list ends the loop with onAllDataSent.
        return data != null && !data.isEmpty();
    }

}
