/*
 * Starts a BillingProcess for an activity and reports to an optional FinishListener. When no
 * listener is set, a no-op listener stands in, so the listener used is never null.
 */
package com.zalrobex.tutarifa.clean.task;

import android.app.Activity;
import android.content.Context;

import com.zalrobex.tutarifa.classic.task.BillingProcess;
import com.zalrobex.tutarifa.clean.domain.ProcessLauncher;

public class BillingProcessLauncher implements ProcessLauncher {

    private Context context;
    private FinishListener finishListener;

    public BillingProcessLauncher(Activity context) {
        this.context = context;
    }

    /**
     * A new EmptyListener is created on each call while no listener is set.
     */
    private FinishListener getFinishListener() {
        return this.finishListener != null ? this.finishListener : new EmptyListener();
    }

    @Override
    public void launchProcess() {
        // setListener must be called before launchProcess for the listener to reach the
        // BillingProcess. billingProcessLaunched fires as soon as executeTask returns.
        new BillingProcess(this.context, true).setListener(getFinishListener()).executeTask();
        getFinishListener().billingProcessLaunched();
    }

    public void setListener(BillingProcessLauncher.FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void billingProcessLaunched();

        void billingProcessFinished();
    }

    private static class EmptyListener implements BillingProcessLauncher.FinishListener {

        private EmptyListener() {
        }

        @Override
        public void billingProcessLaunched() {
        }

        @Override
        public void billingProcessFinished() {
        }

    }
}
