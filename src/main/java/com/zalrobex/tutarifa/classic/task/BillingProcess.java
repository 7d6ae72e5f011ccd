/*
 * Re-bills stored calls, SMS, VoIP consumption and internet data against the user's current plan
 * in the background, with a horizontal progress dialog on the launching Activity. onPreExecute
 * creates the dialog unless the activity is finishing, and shows it only when a current line plan
 * exists. doInBackground first re-links calls and SMS to the current line plan, then bills calls,
 * SMS and VoIP, each in its own database transaction, and then internet data. onPostExecute posts
 * OnBillingFinished on the bus, dismisses the dialog, can open WeplanActivity, finishes the
 * activity, can restart ComparisonService, refreshes widgets, sends user data and finally notifies
 * an optional listener. Several steps cast the context to Activity, and the plan read at
 * construction is shared by every billing step.
 */
package com.zalrobex.tutarifa.classic.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnBillingFinished;
import com.zalrobex.tutarifa.classic.service.ComparisonService;
import com.zalrobex.tutarifa.classic.utils.WhatsAppUtils;
import com.zalrobex.tutarifa.classic.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.UpdateBillingInternetDataDaily;
import com.zalrobex.tutarifa.clean.domain.send_data.SendUserDataRx;
import com.zalrobex.tutarifa.clean.task.BillingProcessLauncher;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

public class BillingProcess extends AsyncTask<Void, Float, Void> {

    private final Context context;
    private ProgressDialog progressDialog;
    private BasePlan plan;
    /**
     * Written by the billing steps on the worker thread and read by changeProgressDialogText on
     * the UI thread.
     */
    private String progressDialogText = "";
    /**
     * Posted through runOnUiThread because the billing loops run on a worker thread and the dialog
     * message must be set on the UI thread; any exception is logged rather than rethrown.
     */
    private final Runnable changeProgressDialogText = new Runnable() {
        public void run() {
            try {
                progressDialog.setMessage(progressDialogText);
            } catch (Exception e) {
                Timber.e(e, "error to set message");
            }
        }
    };
    /**
     * Both flags default to true, so the two-argument constructor always opens WeplanActivity when
     * billing ends.
     */
    private boolean doComparisonWhenFinish = true;
    private boolean openWeplanActivityWhenFinish = true;

    /**
     * Optional callback, invoked as the last step of onPostExecute when set.
     */
    private BillingProcessLauncher.FinishListener finishListener;

    /**
     * The plan is read once here, so a plan change after construction is not seen by the billing
     * steps.
     */
    public BillingProcess(Context context, boolean doComparison) {
        this.context = context;
        this.doComparisonWhenFinish = doComparison;

        plan = WeplanAccount.getCurrentPlan();
        Timber.d("BillingProcess1 %s", context.toString());
    }

    public BillingProcess(Context context, boolean doComparisonWhenFinish, boolean openWeplanActivityWhenFinish) {
        this.context = context;
        this.doComparisonWhenFinish = doComparisonWhenFinish;
        this.openWeplanActivityWhenFinish = openWeplanActivityWhenFinish;

        plan = WeplanAccount.getCurrentPlan();
        Timber.d("BillingProcess2 %s", context.toString());
    }

    /**
     * Falls back to the application context when none was given; used only to start or stop
     * services and activities.
     */
    private Context getContext() {
        if (context == null) {
            return AppWePlan.getInstance().getApplicationContext();
        } else {
            return context;
        }
    }

    /**
     * The null check comes before the Activity cast, and all four conditions must hold, so a
     * dialog that was created but never shown counts as not visible.
     */
    private boolean isDialogVisible() {
        return context != null && !((Activity) context).isFinishing() && progressDialog != null && progressDialog.isShowing();
    }

    private void launchComparisonProcess() {
        Intent comparisonService = new Intent(getContext(), ComparisonService.class);
        getContext().startService(comparisonService);
    }

    private void openWeplanActivity() {
        Intent weplanActivity = new Intent(getContext(), WeplanActivity.class);
        // With CLEAR_TOP, an existing WeplanActivity in the task is brought forward and the
        // activities above it are removed, instead of a second copy being stacked.
        weplanActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(weplanActivity);
    }

    /**
     * Bills each call of type 2 against the plan and saves it inside one transaction, so a failure
     * rolls back every call saved in this step; the SQLException is logged and the SMS and VoIP
     * steps still run.
     */
    private void startBillingCalls() {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                  if (plan != null) {
                      List<Call> calls = Call.getCallsByType(2);
                  if (calls != null && calls.size() > 0) {
                      progressDialogText = context.getString(R.string.general_billing_calls);
                      ((Activity) context).runOnUiThread(changeProgressDialogText);
                      // Progress is counted in items, not percent: with 5 calls the maximum is 5
                      // and the bar goes from 0 to 5, one step per saved call.
                      progressDialog.setProgress(0);
                      progressDialog.setMax(calls.size());
                      for (Call call : calls) {
                          call.bill(plan);
                          call.save();
                          progressDialog.setProgress(progressDialog.getProgress() + 1);
                          Timber.d("billing calls progress %s", progressDialog.getProgress());
                      }
                  }
                  }
                     return null;
                  }
            });
        } catch (SQLException e) {
            Timber.e(e, "SQL error");
        }
    }

    /**
     * Internet data is billed for the current line's billing period without a wrapping
     * transaction, and is skipped when there is no current line plan.
     */
    private void startBillingInternetData() {
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) {
            UpdateBillingInternetDataDaily useCase = new UpdateBillingInternetDataDaily(relationLinePlan);
            useCase.billAllData(relationLinePlan.getBillingPeriod());
        }
    }

    /**
     * Same flow as the call step, for SMS of type 2, with its own transaction and its own progress
     * reset to zero.
     */
    private void startBillingSms() {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                if (plan != null) {
                    List<Sms> sms = Sms.getSmsByType(2);
                    if (sms != null && sms.size() > 0) {
                    progressDialogText = getContext().getString(R.string.general_billing_sms);
                    ((Activity) context).runOnUiThread(changeProgressDialogText);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(sms.size());
                    for (Sms aSms : sms) {
                        aSms.bill(plan);
                        aSms.save();
                        progressDialog.setProgress(progressDialog.getProgress() + 1);
                        Timber.d("billing sms progress %s", progressDialog.getProgress());
                    }
                    }
                }
                    return null;
                }
            });
        } catch (SQLException e) {
            Timber.e(e, "SQL error");
        }
    }

    /**
     * Stores a saving price on each WhatsApp VoIP record from the start of the oldest billing
     * period up to today's midnight; records from other apps are left unchanged.
     */
    private void startBillingVoip() {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
              if (plan != null) {
                  RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
                  if (relationLinePlan != null) {
                      // The range starts at the oldest billing period rather than the current one,
                      // so earlier periods are re-priced too.
                      long billingPeriodFrom = relationLinePlan.getOlderBillingPeriod().getStart().getMillis();
                      // Joda intervals exclude their end, so calls made today are not re-priced:
                      // with a period starting on the 1st and a run on the 15th at 14:00, the
                      // range is the 1st 00:00 up to but not including the 15th 00:00.
                      long billingPeriodTo = new DateTime().withTimeAtStartOfDay().getMillis();

                      for (VoipConsumption vc : VoipConsumption.getAllVoipConsumption(new Interval(billingPeriodFrom, billingPeriodTo))) {
                          if (WhatsAppUtils.isWhatsAppPackage(vc.getAppPackage())) {
                              Double price = WhatsAppUtils.calculateCallPrice(vc.getDuration(), vc.getDatetime());
                              // The record is rebuilt through its Builder with the computed price
                              // and saved, instead of the existing object being changed in place.
                              new VoipConsumption.Builder(vc).setSavingPrice(price).build().save();
                          }
                      }
                  }
              }
                     return null;
                }
            });
        } catch (SQLException e) {
            Timber.e(e, "Error SQL");
        }
    }

    /**
     * Any running ComparisonService is stopped first so that the launch that follows starts it
     * fresh after billing.
     */
    private void stopPreviousComparisonProcess() {
        Intent intent = new Intent(getContext(), ComparisonService.class);
        getContext().stopService(intent);
    }

    /**
     * IllegalArgumentException is raised when the dialog's window is no longer attached; it is
     * logged so that onPostExecute can go on.
     */
    private void tryDismiss() {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Trying to dismiss a dialog in a destroyed activity");
        }
    }

    public void executeTask() {
        // The thread-pool executor lets this run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        if (!((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            // Without a current line plan the dialog is created but never shown, so the billing
            // steps update a hidden dialog.
            if (RelationLinePlan.getCurrent() != null) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.general_billing));
            progressDialog.setCancelable(false);
            progressDialog.show();
            }

        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        // Calls and SMS are linked to the current line plan before billing, so the billing steps
        // see them in the current period.
        Call.updateAllWithCurrentRelationLinePlan(); // Prepare all calls for current billing period
        Sms.updateAllWithCurrentRelationLinePlan(); // Prepare all sms for current billing period

        // Each of the three steps catches its own SQLException, so a failed step does not undo or
        // skip the steps after it.
        startBillingCalls();
        startBillingSms();
        startBillingVoip();

        startBillingInternetData();

        return null;
    }

    public OnBillingFinished produceOnBillingFinished() {
        return new OnBillingFinished();
    }

    public BillingProcess setListener(final BillingProcessLauncher.FinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    @Override
    protected void onPostExecute(Void res) {

        // The bus event is posted first, so subscribers learn billing finished before the activity
        // closes and the later work starts.
        BusProvider.getInstance().post(produceOnBillingFinished());

        // The dialog is dismissed before the activity is finished, while its window is still
        // attached.
        if (isDialogVisible()) {
            tryDismiss();
        }

        if (openWeplanActivityWhenFinish) {
            openWeplanActivity();
        }

        // The launching activity is closed whether or not WeplanActivity was opened.
        if (context != null) {
            ((Activity) context).finish();
        }

        if (doComparisonWhenFinish) {
            stopPreviousComparisonProcess();
            launchComparisonProcess();
        }

        WidgetImplBase.updateWidgets();

        new SendUserDataRx().inBackground();

        if (this.finishListener == null) {
            return;
        }
        finishListener.billingProcessFinished();
    }

    @Override
    protected void onProgressUpdate(Float... progress) {
        // Turns a fraction into a percent and rounds it, for example 0.426 becomes 42.6 and then
        // 43.
        int percent = Math.round(progress[0] * 100);
        progressDialog.setProgress(percent);
    }

}
