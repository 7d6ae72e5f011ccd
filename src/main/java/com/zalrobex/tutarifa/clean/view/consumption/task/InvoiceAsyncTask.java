/*
 * Loads the invoice summary for one billing period in the background through GetInvoiceStatus and
 * reports it on the main thread. No context or plan is involved, only the period given to
 * executeTask.
 */
package com.zalrobex.tutarifa.clean.view.consumption.task;

import android.os.AsyncTask;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.presenter.GetInvoiceStatus;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.InvoiceStatus;

/**
 * AsyncTask to load {@link com.zalrobex.tutarifa.clean.view.consumption.viewmodel.InvoiceStatus}
 * information regarding a given billing period.
 */
public class InvoiceAsyncTask extends AsyncTask<BillingPeriod, Void, InvoiceStatus> {

    private InvoiceStatusListener listener;

    public InvoiceAsyncTask(InvoiceStatusListener _listener) {
        listener = _listener;
    }

    /**
     * Null periods are ignored. Non-null ones run on the thread pool executor, in parallel with
     * the other consumption tasks.
     */
    public void executeTask(BillingPeriod billingPeriod) {
        if (billingPeriod != null) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, billingPeriod);
        }
    }

    @Override
    protected InvoiceStatus doInBackground(BillingPeriod... params) {
        // Only the first period is read.
        BillingPeriod billingPeriod = params[0];

        GetInvoiceStatus getPrice = new GetInvoiceStatus(billingPeriod);
        InvoiceStatus invoiceStatus = getPrice.build();

        return invoiceStatus;
    }

    @Override
    protected void onPostExecute(InvoiceStatus invoiceStatus) {
        super.onPostExecute(invoiceStatus);
        // A null result is skipped, so the listener only ever receives a non-null InvoiceStatus.
        if (invoiceStatus != null) {
            listener.onInvoiceStatusLoaded(invoiceStatus);
        }
    }

    public interface InvoiceStatusListener {
        void onInvoiceStatusLoaded(InvoiceStatus invoiceStatus);
    }
}
