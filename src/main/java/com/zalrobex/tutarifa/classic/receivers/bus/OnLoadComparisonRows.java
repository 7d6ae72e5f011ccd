/*
 * Event holding comparison rows, a consumption figure and a more-rows flag, plus the first
 * qualifying row, picked once during construction.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.ComparisonRow;

import java.util.List;

import timber.log.Timber;

public class OnLoadComparisonRows {

    public final List<ComparisonRow> comparisonRows;
    public final ComparisonRow firstComparisonRow;
    public final double ownConsumption;
    public final boolean hasMoreRows;

    public OnLoadComparisonRows(List<ComparisonRow> comparisonRows,
                                boolean hasMoreRows,
                                double ownConsumption) {
        Timber.d("OnLoadComparisonRows");
        this.comparisonRows = comparisonRows;
        this.firstComparisonRow = getFirstContractibleRow(this.comparisonRows);
        this.ownConsumption = ownConsumption;
        this.hasMoreRows = hasMoreRows;
    }
    
    
    /**
     * Returns the earliest row whose offer saving is above zero and which is contractible, or null
     * if no row qualifies, and the loop stops at the first match. Example: savings 0.0, then 5.0
     * not contractible, then 3.0 contractible picks the third. comparisonRows must not be null.
     */
    private ComparisonRow getFirstContractibleRow(List<ComparisonRow> comparisonRows) {
    	ComparisonRow firstContractible = null;
    	
    	for(int i=0; i<comparisonRows.size() && firstContractible == null; i++) {
    		ComparisonRow row = comparisonRows.get(i);
    		
    		if(row.getOfferSaving() > 0.0 && row.isPlanContractible()) {
    			firstContractible = row;
    		}
    	}
    	
    	return firstContractible;
    }

}
