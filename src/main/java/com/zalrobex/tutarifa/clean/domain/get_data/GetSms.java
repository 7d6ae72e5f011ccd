/*
 * Fetches a plan's SMS history from the API page by page, either every page or a date range with a
 * page size, and hands the SMS repository to the base GetData class.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.SmsResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.sms.SmsRepositoryFactory;

import org.joda.time.DateTime;

public class GetSms extends GetData<SmsResponse, PaginatedResponse<SmsResponse>> {

    private final WrapperApiCalls api;

    /**
     * Default wiring comes from the API and repository factories; the other constructor takes both
     * from the caller.
     */
    public GetSms() {
        this(ApiCallerFactory.create(), SmsRepositoryFactory.getRepository());
    }

    public GetSms(WrapperApiCalls api, SmsRepository repository) {
        super(repository);
        this.api = api;
    }

    @Override
    public WrapperApi<PaginatedResponse<SmsResponse>> getData(int id, int page) {
        return this.api.getSms(id, page);
    }

    @Override
    public WrapperApi<PaginatedResponse<SmsResponse>> getData(int id, DateTime startDate, DateTime endDate, int page, int pageSize) {
        // Dates are sent as epoch milliseconds, so startDate and endDate must be non-null.
        return this.api.getSms(id, startDate.getMillis(), endDate.getMillis(), page, pageSize);
    }
}
