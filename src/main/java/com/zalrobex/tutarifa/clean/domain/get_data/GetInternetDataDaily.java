/*
 * Fetches a plan's daily mobile-data history from the API page by page, either every page or a
 * date range with a page size, and hands the daily-data repository to the base GetData class.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.InternetDataDailyResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;

import org.joda.time.DateTime;

public class GetInternetDataDaily extends GetData<InternetDataDailyResponse, PaginatedResponse< InternetDataDailyResponse>> {

    private final WrapperApiCalls api;

    /**
     * Default wiring comes from the API and repository factories; the two-argument constructor
     * lets callers supply both.
     */
    public GetInternetDataDaily() {
        this(ApiCallerFactory.create(),
                InternetDataDailyRepositoryFactory.Companion.createRepository());
    }

    public GetInternetDataDaily(WrapperApiCalls api, InternetDataDailyRepository repository) {
        super(repository);
        this.api = api;
    }

    @Override
    public WrapperApi<PaginatedResponse< InternetDataDailyResponse>> getData(int id, int page) {
        return this.api.getInternetDataDaily(id, page);
    }

    @Override
    public WrapperApi<PaginatedResponse< InternetDataDailyResponse>> getData(int id, DateTime from, DateTime to, int page, int pageSize) {
        // The range is sent as epoch milliseconds taken from the Joda DateTime values, so from and
        // to must be non-null.
        return this.api.getInternetDataDaily(id, from.getMillis(), to.getMillis(), page, pageSize);
    }


}
