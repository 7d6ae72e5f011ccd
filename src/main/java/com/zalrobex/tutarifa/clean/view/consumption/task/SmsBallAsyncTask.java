/*
 * Does for SMS what the call ball task does for calls. In the background it derives the plan's SMS
 * limits with GetSmsLimits and feeds them, with the context and billing period, to
 * GetSmsBallStatus. onPostExecute then hands the BallStatus to the listener on the main thread.
 * Build the task with a context, plan and listener, then call executeTask once.
 */
package com.zalrobex.tutarifa.clean.view.consumption.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.clean.domain.consumption.usecase.GetSmsLimits;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetSmsBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus;

import java.util.List;

/**
 * AsyncTask to load {@link com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus}
 * information regarding the sms ball
 */
public class SmsBallAsyncTask extends AsyncTask<BillingPeriod, Void, BallStatus> {

    /**
     * Holds the SmsBallStatusListener passed to the constructor; it receives the SMS result.
     */
    private SmsBallStatusListener callBallStatusListener;
    private Context context;
    private BasePlan plan;

    public SmsBallAsyncTask(Context _context, BasePlan _plan, SmsBallStatusListener _callBallStatusListener) {
        context = _context;
        plan = _plan;
        callBallStatusListener = _callBallStatusListener;
    }

    public void executeTask(BillingPeriod _billingPeriod) {
        // Null periods start nothing. The thread pool executor lets this task run alongside the
        // others, and an instance can run only once.
        if (_billingPeriod != null) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _billingPeriod);
        }
    }

    @Override
    protected BallStatus doInBackground(BillingPeriod... params) {
        BillingPeriod billingPeriodSelected = params[0];

        List smsLimists = new GetSmsLimits(plan).getLimits();
        GetSmsBallStatus smsBallStatus = new GetSmsBallStatus(context,
                billingPeriodSelected,
                smsLimists);
        return smsBallStatus.getBallStatus();
    }

    @Override
    protected void onPostExecute(BallStatus ballStatus) {
        super.onPostExecute(ballStatus);
        // Runs on the main thread; the result is forwarded unchanged, even if null.
        callBallStatusListener.onSmsBallStatusLoaded(ballStatus);
    }

    public interface SmsBallStatusListener {
        void onSmsBallStatusLoaded(BallStatus ballStatus);
    }
}
