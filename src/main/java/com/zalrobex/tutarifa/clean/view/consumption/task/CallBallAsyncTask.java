/*
 * Works out the call ball's display state for a billing period on a background thread. It takes
 * the plan's call limits from GetCallLimits and passes them, with the context and the period, to
 * GetCallBallStatus. The resulting BallStatus reaches the listener on the main thread. Callers
 * build the task with a context, plan and listener, then call executeTask once with a period.
 */
package com.zalrobex.tutarifa.clean.view.consumption.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.clean.domain.consumption.usecase.GetCallLimits;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetCallBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus;

import java.util.List;

/**
 * An AsyncTask to obtain the call ball status for a given billing period and the user's selected plan
 */
public class CallBallAsyncTask extends AsyncTask<BillingPeriod, Void, BallStatus> {

    private CallBallStatusListener callBallStatusListener;
    private Context context;
    private BasePlan plan;

    public CallBallAsyncTask(Context _context, BasePlan _plan, CallBallStatusListener _callBallStatusListener) {
        context = _context;
        plan = _plan;
        callBallStatusListener = _callBallStatusListener;
    }

    /**
     * A null period starts nothing, so the listener is never called. Otherwise the thread pool
     * executor lets this task run alongside the other consumption tasks instead of queuing behind
     * them. As with any AsyncTask, a second execution of the same instance throws.
     */
    public void executeTask(BillingPeriod _billingPeriod) {
        if (_billingPeriod != null) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _billingPeriod);
        }
    }

    @Override
    protected BallStatus doInBackground(BillingPeriod... params) {
        // Only the first argument is read; executeTask always passes exactly one.
        BillingPeriod billingPeriodSelected = params[0];

        List callLimists = new GetCallLimits(plan).getLimits();
        GetCallBallStatus callBallStatus = new GetCallBallStatus(context,
                billingPeriodSelected,
                callLimists);
        return callBallStatus.getBallStatus();
    }

    @Override
    protected void onPostExecute(BallStatus ballStatus) {
        super.onPostExecute(ballStatus);
        // Runs on the main thread, so the listener may update views. Whatever doInBackground
        // returned is forwarded unchanged.
        callBallStatusListener.onCallBallStatusLoaded(ballStatus);
    }

    public interface CallBallStatusListener {
        void onCallBallStatusLoaded(BallStatus ballStatus);
    }
}
