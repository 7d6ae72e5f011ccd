/*
 * Builds the combined exceeding-ball state for one billing period on a background thread through
 * GetGlobalExceedingBallStatus. It delivers the result to the listener on the main thread. Unlike
 * the ball tasks it needs no plan, only a context.
 */
package com.zalrobex.tutarifa.clean.view.consumption.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetGlobalExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.GlobalExceedingBallStatus;

/**
 * An AsyncTask to retrieve exceeding balls data
 */
public class ExceedingBallsStatusAsyncTask extends AsyncTask<BillingPeriod, Void, GlobalExceedingBallStatus> {

    private ExceedingBallsStatusListener listener;
    private Context context;

    public ExceedingBallsStatusAsyncTask(Context context, ExceedingBallsStatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null period starts nothing. Other periods run on the shared thread pool, so this task does
     * not wait behind other AsyncTasks.
     */
    public void executeTask(BillingPeriod billingPeriod) {
        if (billingPeriod != null) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, billingPeriod);
        }
    }

    @Override
    protected GlobalExceedingBallStatus doInBackground(BillingPeriod... params) {
        BillingPeriod billingPeriod = params[0];

        GetGlobalExceedingBallStatus globalExceedingBall = new GetGlobalExceedingBallStatus(context, billingPeriod);
        return globalExceedingBall.build();
    }

    @Override
    protected void onPostExecute(GlobalExceedingBallStatus globalExceedingBallStatus) {
        super.onPostExecute(globalExceedingBallStatus);
        // Runs on the main thread and passes the result on unchanged, null included.
        listener.onCallBallStatusLoaded(globalExceedingBallStatus);
    }


    public interface ExceedingBallsStatusListener {
        void onCallBallStatusLoaded(GlobalExceedingBallStatus status);
    }
}
