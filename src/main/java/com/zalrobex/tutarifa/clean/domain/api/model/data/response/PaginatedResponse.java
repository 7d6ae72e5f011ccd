/*
 * Gson model of one page of results plus its paging counters, implementing DataPaginatedResponse;
 * the derived values are computed from these counters.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PaginatedResponse<RESPONSE> implements DataPaginatedResponse<RESPONSE> {

    @Expose
    @SerializedName("results")
    private List<RESPONSE> results;

    @Expose
    @SerializedName("currentPage")
    private int currentPage;

    @Expose
    @SerializedName("totalPages")
    private int totalPages;

    @Expose
    @SerializedName("nextPage")
    private int nextPage;

    @Expose
    @SerializedName("previousPage")
    private int previousPage;

    @Expose
    @SerializedName("totalResults")
    private int totalResults;

    @Expose
    @SerializedName("limit")
    private int elementsPerPage;

    @Override
    public List<RESPONSE> getResults() {
        // Never returns null: an absent "results" key yields an immutable empty list.
        return this.results == null ? Collections.<RESPONSE>emptyList() : results;
    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public int getTotalPages() {
        return this.totalPages;
    }

    @Override
    public int getNextPage() {
        return this.nextPage;
    }

    @Override
    public int getPreviousPage() {
        return this.previousPage;
    }

    @Override
    public int getTotalResults() {
        return this.totalResults;
    }

    @Override
    public int getElementsPerPage() {
        return this.elementsPerPage;
    }

    @Override
    public boolean hasMore() {
        // True only when nextPage lies above currentPage and below totalPages. For example,
        // current 0, next 1 and total 3 give true, while current 2, next 3 and total 3 give false.
        return this.nextPage < this.totalPages && this.nextPage > this.currentPage;
    }

    @Override
    public double getPercentage() {
        // All arithmetic is on ints and truncates before widening to double. Current 1, limit 20,
        // 20 results and total 50 give 80.0; a total of 0 is replaced by 1 as the divisor.
        return ((currentPage * elementsPerPage) + getResults().size()) * 100 / Math.max(1,totalResults);
    }

    @Override
    public double getPartialPercentage() {
        // Integer division: 3 pages give 33.0, and 0 pages give 100.0.
        return 100 / Math.max(1,totalPages);
    }
}
