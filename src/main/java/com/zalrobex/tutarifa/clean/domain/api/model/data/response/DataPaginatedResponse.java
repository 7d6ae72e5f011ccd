/*
 * Read-only view of one page of a paged result: its items, page numbers, totals, whether more
 * pages follow, and progress percentages.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import java.util.List;

public interface DataPaginatedResponse <RESPONSE> {

    List<RESPONSE> getResults();

    int getCurrentPage();

    int getNextPage();

    int getPreviousPage();

    int getTotalPages();

    int getTotalResults();

    int getElementsPerPage();

    boolean hasMore();

    double getPercentage();

    double getPartialPercentage();

}
