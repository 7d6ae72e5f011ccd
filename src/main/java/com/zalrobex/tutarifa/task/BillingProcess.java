/*
 * Bills the active plan's outgoing non-international calls, then its SMS, then internet data on a
 * worker thread, while a non-cancelable horizontal dialog counts the items. When the work is done
 * it posts a bus event, closes the dialog, opens WeplanActivity, finishes the calling activity,
 * optionally starts the comparison service, refreshes the widgets and asks for user data to be
 * sent. The context must be an Activity, because it is cast both for runOnUiThread and for finish.
 * onPreExecute must create the dialog before doInBackground touches it.
 */
package com.zalrobex.tutarifa.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnBillingFinished;
import com.zalrobex.tutarifa.service.ComparisonService;
import com.zalrobex.tutarifa.service.SendDataToSC;
import com.zalrobex.tutarifa.widget.base.WidgetImplBase;
import com.j256.ormlite.misc.TransactionManager;
import com.squareup.otto.Produce;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BillingProcess extends AsyncTask<Void, Float, Void> {

    private final Context context;
    /**
     * Static, so every instance shares one dialog. onPreExecute sets it, and the billing passes
     * and cambiarMensaje reach it through this field.
     */
    private static ProgressDialog oDialogoProgreso;
    /**
     * Written on the worker thread just before cambiarMensaje is posted, and read by that runnable
     * on the UI thread.
     */
    private String sTextoProgressDialog = "";
    private boolean doComparisonWhenFinish = true;
    /**
     * Posted through runOnUiThread so that the message text changes on the UI thread.
     */
    private final Runnable cambiarMensaje = new Runnable() {
        @Override
        public void run() {
            // Mostramos en el progreso del diálogo
            // que estamos tratando el nuevo plan
            oDialogoProgreso.setMessage(sTextoProgressDialog);
        }
    };

    public BillingProcess(Context context, boolean doComparisonWhenFinish) {
        this.context = context;
        this.doComparisonWhenFinish = doComparisonWhenFinish;
    }

    @Override
    protected void onPreExecute() {
        oDialogoProgreso = new ProgressDialog(context);

        // Configuramos el diálogo;
        oDialogoProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        oDialogoProgreso.setMessage(context.getString(R.string.general_billing));
        oDialogoProgreso.setCancelable(false);
        oDialogoProgreso.show();
    }

    @Override
    protected Void doInBackground(Void... valores) {
        // Calls are billed first, then SMS, then data. The call and SMS passes each run in their
        // own transaction, so a failure in the SMS pass does not undo calls that were already
        // billed.
        startBillingCalls();
        startBillingSms();
        startBillingInternetData();
        return null;
    }

    private void startBillingSms() {
        try {
            // callInTransaction commits when the callable returns and rolls back if it throws. The
            // SQLException is only printed, so doInBackground still goes on to the next stage.
            TransactionManager
                    .callInTransaction(DatabaseHelper.getInstance()
                            .getConnectionSource(), new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            Plan plan = WeplanAccount.getCurrentPlan(); // plan
                            // activo
                            if (plan != null) {
                                List<Sms> allSms = Sms.getSmsByTypeAndInternationals(2, false);

                                // A null or empty list skips this stage and leaves the dialog's
                                // message and progress as they were.
                                if (allSms != null && allSms.size() > 0)
                                {

                                    sTextoProgressDialog = context
                                            .getString(R.string.general_billing_sms);
                                    ((Activity) context)
                                            .runOnUiThread(cambiarMensaje);
                                    oDialogoProgreso.setProgress(0);
                                    // Progress resets for each pass. With 40 SMS the maximum is
                                    // 40, each billed SMS adds one, and the bar ends at 40/40.
                                    oDialogoProgreso.setMax(allSms.size());

                                    for (Sms sms : allSms) {
                                        sms.bill(plan);
                                        oDialogoProgreso
                                                .setProgress(oDialogoProgreso
                                                        .getProgress() + 1);
                                    }
                                    // Saved in one batch after every SMS has been billed, still
                                    // inside the same transaction.
                                    Sms.saveBatch(allSms);
                                }
                            }
                            return null;
                        }
                    });

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void startBillingCalls() {

        try {

            TransactionManager
                    .callInTransaction(DatabaseHelper.getInstance()
                            .getConnectionSource(), new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            Plan plan = WeplanAccount.getCurrentPlan(); // plan
                            // activo

                            if (plan != null) {
                                // Same type 2 and non-international filter as the SMS pass,
                                // applied to calls.
                                List<Call> callsOut = Call
                                        .getCallsByTypeAndInternationals(
                                                2, false);

                                if (callsOut != null && callsOut.size() > 0)
                                {

                                    sTextoProgressDialog = context
                                            .getString(R.string.general_billing_calls);
                                    ((Activity) context)
                                            .runOnUiThread(cambiarMensaje);
                                    oDialogoProgreso.setProgress(0);
                                    oDialogoProgreso.setMax(callsOut.size());

                                    for (Call call : callsOut) {
                                        call.bill(plan);
                                        oDialogoProgreso
                                                .setProgress(oDialogoProgreso
                                                        .getProgress() + 1);
                                    }
                                    // The billed calls are written together, so a failure rolls
                                    // back the whole pass.
                                    Call.saveBatch(callsOut);
                                }
                            }
                            return null;
                        }
                    });

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    // 3. INTERNET DATA
    private void startBillingInternetData() {
        InternetData.bill();
    }

    @Override
    protected void onProgressUpdate(Float... valores) {
        // The value is a fraction scaled to a percent: 0.456 becomes round(45.6) = 46.
        int p = Math.round(100 * valores[0]);
        oDialogoProgreso.setProgress(p);

    }

    @Override
    protected void onPostExecute(Void result) {

        // The event goes out before the dialog is dismissed and the activity is finished.
        BusProvider.getInstance().post(produceOnBillingFinished());

        // Cerramos el diálogo
        if (oDialogoProgreso != null && oDialogoProgreso.isShowing()) {
            oDialogoProgreso.dismiss();

        }

        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing WeplanActivity in the
        // task.
        openWeplanActivity();

        if ((Activity) context != null) {
            ((Activity) context).finish();
        }

        // The comparison service runs only when the constructor asked for it.
        if (doComparisonWhenFinish)
            launchComparisonProcess();

        WidgetImplBase.updateWidgets();

		/* Mandar las llamadas, los sms y los datos a SC */

        SendDataToSC.canISendUserData(context, true);

    }

    @Produce
    public OnBillingFinished produceOnBillingFinished() {
        return new OnBillingFinished();
    }

    private void openWeplanActivity() {
        Intent intent = new Intent(context, WeplanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void launchComparisonProcess() {
        Intent i = new Intent(context, ComparisonService.class);
        context.startService(i);
    }

    @SuppressLint("NewApi")
    public void executeTask() {
        // From Honeycomb on, the task runs on the thread pool executor instead of waiting behind
        // other AsyncTasks on the serial executor. Older versions use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }
}
