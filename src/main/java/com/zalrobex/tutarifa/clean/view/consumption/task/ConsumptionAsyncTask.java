/*
 * Gathers, in one background pass, everything the consumption screen shows for a billing period:
 * the call, SMS and data ball states, the combined exceeding-ball state and the invoice summary,
 * packed into one ConsumptionStatus. Each ball takes the same two steps: derive limits from the
 * plan, then hand the context, period and limits to its presenter. The exceeding and invoice parts
 * need no plan. The finished status reaches the listener on the main thread. This single task
 * covers the work the separate call, SMS, exceeding and invoice tasks do one by one.
 */
package com.zalrobex.tutarifa.clean.view.consumption.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.clean.domain.consumption.usecase.GetCallLimits;
import com.zalrobex.tutarifa.clean.domain.consumption.usecase.GetInternetLimits;
import com.zalrobex.tutarifa.clean.domain.consumption.usecase.GetSmsLimits;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetCallBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetDataBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetGlobalExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetInvoiceStatus;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetSmsBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.BallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.ConsumptionStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.GlobalExceedingBallStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.InvoiceStatus;

import java.util.List;

/**
 * An AsyncTask that manages the consumption points for all 3 balls and the consumption summary
 * retrieving the info for a specific billing period.
 */
public class ConsumptionAsyncTask extends AsyncTask<BillingPeriod, Void, ConsumptionStatus> {

    private Context context;
    private BasePlan plan;
    private ConsumptionStatusListener listener;

    public ConsumptionAsyncTask(Context context,
                                BasePlan plan,
                                ConsumptionStatusListener listener) {
        this.context = context;
        this.plan = plan;
        this.listener = listener;
    }

    /**
     * Null periods are ignored, leaving the listener uncalled. Non-null ones run on the thread
     * pool executor, in parallel with other AsyncTasks rather than serially.
     */
    public void executeTask(BillingPeriod _billingPeriod) {
        if (_billingPeriod != null) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _billingPeriod);
        }
    }

    @Override
    protected ConsumptionStatus doInBackground(BillingPeriod... params) {
        // Only params[0] is used; executeTask supplies exactly one period.
        BillingPeriod billingPeriod = params[0];

        List callLimists = new GetCallLimits(plan).getLimits();
        GetCallBallStatus callBallStatus = new GetCallBallStatus(context,
                billingPeriod,
                callLimists);
        BallStatus callBall = callBallStatus.getBallStatus();


        List smsLimits = new GetSmsLimits(plan).getLimits();
        GetSmsBallStatus smsBallStatus = new GetSmsBallStatus(context,
                billingPeriod,
                smsLimits);
        BallStatus smsBall = smsBallStatus.getBallStatus();

        // Unlike calls and SMS, the data limits come as a DataAndPriceLimits value from
        // getDataAndPriceLimits rather than as a list.
        GetInternetLimits.DataAndPriceLimits dataAndPriceLimits = new GetInternetLimits(plan).getDataAndPriceLimits();

        GetDataBallStatus dataBallStatus = new GetDataBallStatus(context,
                billingPeriod,
                dataAndPriceLimits);
        BallStatus dataBall = dataBallStatus.getBallStatus();

        // The exceeding-ball and invoice presenters take only the period, plus the context for the
        // exceeding one; the plan plays no part.
        GetGlobalExceedingBallStatus globalExceedingBall = new GetGlobalExceedingBallStatus(context, billingPeriod);
        GlobalExceedingBallStatus globalExceedingBallStatus = globalExceedingBall.build();


        GetInvoiceStatus getInvoiceStatus = new GetInvoiceStatus(billingPeriod);
        InvoiceStatus invoiceStatus = getInvoiceStatus.build();


        // Builder.build checks that all five parts are non-null and throws
        // IllegalArgumentException for the first missing one. So a presenter returning null aborts
        // doInBackground, and onPostExecute is not reached.
        ConsumptionStatus.Builder consumptionStatusBuilder = new ConsumptionStatus.Builder();
        consumptionStatusBuilder.setCallBallStatus(callBall);
        consumptionStatusBuilder.setSmsBallStatus(smsBall);
        consumptionStatusBuilder.setDataBallStatus(dataBall);
        consumptionStatusBuilder.setExceedingBallsStatus(globalExceedingBallStatus);
        consumptionStatusBuilder.setInvoiceStatus(invoiceStatus);


        return consumptionStatusBuilder.build();
    }

    @Override
    protected void onPostExecute(ConsumptionStatus consumptionStatus) {
        super.onPostExecute(consumptionStatus);
        // Runs on the main thread; a null result is dropped instead of being passed to the
        // listener.
        if (consumptionStatus != null) {
            listener.onConsumptionStatusLoaded(consumptionStatus);
        }
    }

    public interface ConsumptionStatusListener {
        void onConsumptionStatusLoaded(ConsumptionStatus consumptionStatus);
    }
}
