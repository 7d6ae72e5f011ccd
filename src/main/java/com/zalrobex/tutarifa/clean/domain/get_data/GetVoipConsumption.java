/*
 * Fetches a plan's VoIP consumption from the API page by page, either every page or a millisecond
 * date range, and hands the base GetData class a VoIP repository built for one relation line plan
 * id.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.VoipResponse;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.VoipRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.VoipRepositoryFactory;

import org.joda.time.DateTime;

public class GetVoipConsumption extends GetData<VoipResponse, PaginatedResponse<VoipResponse>> {

    private final WrapperApiCalls api;

    public GetVoipConsumption() {
        // Scopes the repository to whatever RelationLinePlan.getCurrent returns at construction
        // time, which must not be null.
        this(ApiCallerFactory.create(), VoipRepositoryFactory.createRepository(RelationLinePlan.getCurrent().getId()));
    }

    public GetVoipConsumption(WrapperApiCalls api, VoipRepository repository) {
        super(repository);
        this.api = api;
    }

    @Override
    public WrapperApi<PaginatedResponse<VoipResponse>> getData(int id, int page) {
        return this.api.getVoipConsumption(id, page);
    }

    @Override
    public WrapperApi<PaginatedResponse<VoipResponse>> getData(int id, DateTime from, DateTime to, int page, int pageSize) {
        // The range is sent as epoch milliseconds, so from and to must be non-null.
        return this.api.getVoipConsumption(id, from.getMillis(), to.getMillis(), page, pageSize);
    }

    /**
     * Scopes the repository to the given plan id rather than the current one; GetHistoricDataRx
     * uses this constructor so that the repository matches the plan being downloaded.
     */
    public GetVoipConsumption(int relationLinePlanId) {
        this(ApiCallerFactory.create(), VoipRepositoryFactory.createRepository(relationLinePlanId));
    }
}
