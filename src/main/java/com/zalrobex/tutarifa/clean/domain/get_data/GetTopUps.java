/*
 * Fetches a plan's top-up history from the API page by page, either every page or a date range
 * with a page size, and hands the top-up repository to the base GetData class.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.TopUpResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.top_up.repository.TopUpRepository;
import com.zalrobex.tutarifa.clean.repository.top_up.TopUpRepositoryFactory;

import org.joda.time.DateTime;

public class GetTopUps extends GetData<TopUpResponse, PaginatedResponse< TopUpResponse>> {

    private final WrapperApiCalls api;

    /**
     * Default wiring comes from the API and repository factories; the other constructor takes both
     * from the caller.
     */
    public GetTopUps() {
        this(ApiCallerFactory.create(), TopUpRepositoryFactory.createRepository());
    }

    public GetTopUps(WrapperApiCalls api, TopUpRepository repository) {
        super(repository);
        this.api = api;
    }

    @Override
    public WrapperApi<PaginatedResponse<TopUpResponse>> getData(int id, int page) {
        return this.api.getTopUps(id, page);
    }

    @Override
    public WrapperApi<PaginatedResponse<TopUpResponse>> getData(int id, DateTime from, DateTime to, int page, int pageSize) {
        // The range is sent as epoch milliseconds, so from and to must be non-null.
        return this.api.getTopUps(id, from.getMillis(), to.getMillis(), page, pageSize);
    }
}
