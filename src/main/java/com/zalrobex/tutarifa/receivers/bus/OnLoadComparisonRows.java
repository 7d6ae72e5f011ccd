/*
 * Bundles a loaded list of comparison rows with the caller's own consumption figure and a flag
 * saying whether more rows can be shown. It also picks out the first row worth highlighting. All
 * fields are final and set once in the constructor.
 */
package com.zalrobex.tutarifa.receivers.bus;

import com.zalrobex.tutarifa.models.ComparisonRow;

import java.util.List;

import timber.log.Timber;

public class OnLoadComparisonRows {

    public final List<ComparisonRow> comparisonRows;
    public final ComparisonRow firstComparisonRow;
    public final double ownConsumption;
    public final boolean hasMoreRows;

    //====================================================================================
    //====================================================================================
    // CONSTRUCTORS
    //====================================================================================
    //====================================================================================
    public OnLoadComparisonRows(List<ComparisonRow> result, boolean canShowMoreRows, double ownConsumption) {
        Timber.d("OnLoadComparisonRows");
        this.comparisonRows = result;
        // Computed once here, so later changes to the list do not update firstComparisonRow.
        this.firstComparisonRow = getFirstContractibleRow(result);
        this.ownConsumption = ownConsumption;
        this.hasMoreRows = canShowMoreRows;
    }

    //====================================================================================
    //====================================================================================
    // PRIVATE METHODS
    //====================================================================================
    //====================================================================================
    private ComparisonRow getFirstContractibleRow(List<ComparisonRow> result) {

        ComparisonRow firstRow = null;

        // Scans in list order and stops at the first row that has a positive saving and a
        // contractible plan. For savings 0, 5 (not contractible) and 3 (contractible) it returns
        // the third row. Returns null for an empty list or when no row qualifies.
        for(int ii = 0; ii < result.size() && firstRow == null; ++ii) {
            ComparisonRow row = result.get(ii);

            if(row.getOfferSaving() > 0 && row.isPlanContractible()) {
                firstRow = row;
            }
        }

        return firstRow;
    }
}
