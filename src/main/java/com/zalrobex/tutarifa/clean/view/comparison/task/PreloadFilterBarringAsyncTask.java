/*
 * Works out in the background whether a plan has barring plans, then stores the answer in
 * SingletonFilterComparison on the main thread. executeTask starts the task with no parameters, so
 * the plan comes from WeplanAccount.getCurrentPlan(). A static flag ignores further starts until
 * onPostExecute or onCancelled clears it.
 */
package com.zalrobex.tutarifa.clean.view.comparison.task;

import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.SingletonFilterComparison;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;

public class PreloadFilterBarringAsyncTask extends AsyncTask<BasePlan, Void, Boolean> {

    /**
     * Shared by every instance, so calling executeTask on a new instance is ignored while another
     * run is still pending.
     */
    private static boolean isExecuting = false;

    private BasePlan extractPlanFromParams(BasePlan... plan) {
        return (plan.length > 0) ? plan[0] : WeplanAccount.getCurrentPlan();
    }

    public void executeTask() {
        if (!PreloadFilterBarringAsyncTask.isExecuting) {
            PreloadFilterBarringAsyncTask.isExecuting = true;
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new BasePlan[0]);
        }
    }

    @Override
    protected Boolean doInBackground(BasePlan... planParams) {
        BasePlan plan = this.extractPlanFromParams(planParams);
        // Null rather than false when there is no plan, and that null is passed on unchanged to
        // setHasCountryOfCurrentPlanBarring.
        Boolean result = plan != null ? plan.hasBarringPlans() : null;
        // The returned instance is not used here; onPostExecute fetches it again.
        SingletonFilterComparison.getInstance();
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        SingletonFilterComparison.getInstance().setHasCountryOfCurrentPlanBarring(result);
        PreloadFilterBarringAsyncTask.isExecuting = false;
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
        PreloadFilterBarringAsyncTask.isExecuting = false;
    }
}
