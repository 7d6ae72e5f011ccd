/*
 * Loads the plan comparison list on a worker thread and can cut it to a row limit. While doing so
 * it records whether rows were cut and the consumption found on the current plan's row. On the UI
 * thread the list goes to an optional callback and is then posted on the bus as
 * OnLoadComparisonRows, together with hasMoreRows and ownConsumption. Those two fields are set in
 * doInBackground and read by the producer after it.
 */
package com.zalrobex.tutarifa.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.zalrobex.tutarifa.models.Comparison;
import com.zalrobex.tutarifa.models.ComparisonRow;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnLoadComparisonRows;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.List;

public class LoadComparisonRowsAsyncTask extends AsyncTask<Integer, Void, List<ComparisonRow>> {

    private OnLoadComparisionRowsAsyncTaskActions onLoadComparisionRowsAsyncTaskActions;
    private double ownConsumption = 0d;
    private boolean hasMoreRows = false;

    public LoadComparisonRowsAsyncTask() {
    }

    public LoadComparisonRowsAsyncTask(OnLoadComparisionRowsAsyncTaskActions onLoadComparisionRowsAsyncTaskActions) {
        this.onLoadComparisionRowsAsyncTaskActions = onLoadComparisionRowsAsyncTaskActions;
    }

    @Override
    protected List<ComparisonRow> doInBackground(Integer... params) {
        // With no argument, or with 0, the limit stays 0 and the list is not cut.
        int limit = 0;
        if (params.length > 0)
            limit = params[0];
        ArrayList<ComparisonRow> comparativeList = Comparison.getComparative();
        findOwnConsumption(comparativeList);
        // reduce list to the given limit
        List<ComparisonRow> comparativeListReduced = comparativeList;
        // With 25 rows and a limit of 10, the first 10 are returned and hasMoreRows is true. With
        // 8 rows and a limit of 10, all 8 are returned and it is false. subList is a view over the
        // full list.
        if (comparativeList != null && comparativeList.size() > limit && limit > 0) {
            hasMoreRows = true;
            comparativeListReduced = comparativeList.subList(0, limit);
        } else
            hasMoreRows = false;
        return comparativeListReduced;
    }

    private void findOwnConsumption(ArrayList<ComparisonRow> comparativeList) {
        if (comparativeList != null && comparativeList.size() > 0) {
            Plan myActualPlan = WeplanAccount.getCurrentPlan();
            int size = comparativeList.size();
            if (myActualPlan != null)
                for (int i = 0; i < size && ownConsumption == 0d; i++) {
                    if (comparativeList.get(i).getIdPlan() == myActualPlan.getId()) {
                        ownConsumption = comparativeList.get(i).getConsumption();
                    }
                }
        }
    }

    @Override
    protected void onPostExecute(List<ComparisonRow> listComparisonRows) {
        // The callback is null when the no-argument constructor was used, but the bus event is
        // posted in every case.
        if (onLoadComparisionRowsAsyncTaskActions != null)
            onLoadComparisionRowsAsyncTaskActions.onLoadComparisionRow(listComparisonRows);
        BusProvider.getInstance().post(produceOnLoadComparisonRows(listComparisonRows));
        super.onPostExecute(listComparisonRows);
    }

    @Produce
    public OnLoadComparisonRows produceOnLoadComparisonRows(List<ComparisonRow> listComparisonRows) {
        return new OnLoadComparisonRows(listComparisonRows, hasMoreRows, ownConsumption);
    }

    @SuppressLint("NewApi")
    public void executeTask(Integer... limit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, limit);
        } else {
            execute(limit);
        }
    }

    public interface OnLoadComparisionRowsAsyncTaskActions {
        void onLoadComparisionRow(List<ComparisonRow> listComparisonRow);
    }

}
