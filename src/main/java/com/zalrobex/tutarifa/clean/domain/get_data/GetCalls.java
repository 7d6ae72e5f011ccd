/*
 * Supplies call records to the shared paging flow in GetData. The base class chooses which getData
 * overload to invoke and handles callbacks, page advance and saving. This class only maps each
 * overload onto the calls API wrapper and hands the call repository to the base as the place pages
 * are saved.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.CallResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.calls.CallRepositoryFactory;

import org.joda.time.DateTime;

public class GetCalls extends GetData<CallResponse, PaginatedResponse<CallResponse>> {

    private final WrapperApiCalls api;

    public GetCalls() {
        this(ApiCallerFactory.create(), CallRepositoryFactory.getRepository());
    }

    /**
     * Lets the API wrapper and the repository be supplied directly; the no-argument constructor
     * takes both from their factories.
     */
    public GetCalls(WrapperApiCalls apiCallerFactory, CallRepository repository) {
        super(repository);
        this.api = apiCallerFactory;
    }

    @Override
    public WrapperApi<PaginatedResponse<CallResponse>> getData(int relationId, int nextPage) {
        return api.getCalls(relationId, nextPage);
    }

    @Override
    public WrapperApi<PaginatedResponse<CallResponse>> getData(
            int relationId,
            DateTime from, DateTime to,
            int page, int elementsPerPage) {
        // The interval bounds go to the API as epoch milliseconds.
        return api.getCalls(relationId, from.getMillis(), to.getMillis(), page, elementsPerPage);
    }

}
