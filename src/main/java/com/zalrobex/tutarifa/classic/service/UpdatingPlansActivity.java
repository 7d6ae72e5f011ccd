/*
 * Shows a horizontal progress dialog for the plan update, driven by the actions "DISPLAY",
 * "UPDATE" and "DISMISS". onCreate registers a receiver for these broadcasts, and onResume applies
 * the action of the launching intent on every resume. Back is ignored, so a DISMISS broadcast is
 * the only way the shown code closes it.
 */
package com.zalrobex.tutarifa.classic.service;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.classic.utils.Utils;

import timber.log.Timber;

/**
 * Clase para la actualización de los planes y mostrar el progreso <br/>
 */
public class UpdatingPlansActivity extends FragmentActivity {

    /**
     * Null until the first DISPLAY; a new dialog is built only when there is none or it is not
     * showing.
     */
    private ProgressDialog dialogoProgreso;
    /**
     * Variable para decidir si es necesario mostrar el dialogo de progreso
     */
    private Boolean showProgressDialog = true;
    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver;

    @Override
    public void onBackPressed() {
        // Don't allow back to dismiss the dialog
        return;
    }

    /**
     * cerra el dialogo
     */
    private void hideAlert() {
        // The null check makes a DISMISS that arrives before any DISPLAY harmless.
        if (dialogoProgreso != null && dialogoProgreso.isShowing()) {
            dialogoProgreso.dismiss();
        }
    }

    /**
     * muestra el dialogo con el progreso percentMessage
     *
     * @param percentMessage mensaje de progreso
     */
    private void showAlert(String percentMessage) {
        // Stored as the string "false" with the type "boolean", unlike the presenter, which stores
        // a boolean.
        Utils.saveShared("updatingPlans", "false", "boolean");
        Timber.i("showAlert start");
        if (showProgressDialog) {
            // A second DISPLAY while the dialog is showing keeps the old dialog and its message.
            if (dialogoProgreso == null || !dialogoProgreso.isShowing()) {
                // Crear el dialog de progreso
                dialogoProgreso = new ProgressDialog(this);
                Timber.i("ProgressDialog==null");
                // The default maximum is 100, so a PROGRESS of 45 fills 45 percent of the bar.
                dialogoProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialogoProgreso.setMessage(percentMessage);
                dialogoProgreso.setCancelable(false);
                dialogoProgreso.show();
            }
        }
    }

    /**
     * actualiza el progreso del dialogo
     */
    private void updateProgress(int progress) {
        Timber.i("updateProgress " + progress);
        // An UPDATE that arrives while no dialog is showing is dropped.
        if (dialogoProgreso != null && dialogoProgreso.isShowing()) {
            dialogoProgreso.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Timber.i("onCreate");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Recibe las acciones para mostrar, actualizar y cerrar el progreso
        IntentFilter ourFilter = new IntentFilter();
        ourFilter.addAction("DISPLAY");
        ourFilter.addAction("UPDATE");
        ourFilter.addAction("DISMISS");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    Utils.saveShared("updatingPlans", "false", "boolean");
                    if (intent.getAction().equals("DISMISS")) {
                        hideAlert();
                        finish();
                    } else if (intent.getAction().equals("UPDATE")) {
                        Timber.i("updateProgress onCreate");
                        // getInt returns 0 when the "PROGRESS" extra is missing.
                        updateProgress(intent.getExtras().getInt("PROGRESS"));
                    } else if (intent.getAction().equals("DISPLAY")) {
                        showAlert(intent.getExtras().getString(Intent.EXTRA_TEXT));
                    }
                } else {
                    Timber.i("onCreate context:null");
                }
            }
        };
        // On API 33 and above, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older
        // versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, ourFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, ourFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.i("onDestroy");
        unregisterReceiver(receiver);
        hideAlert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i("onResume");

        // The launching intent is read on every resume, and only DISPLAY and UPDATE are acted on
        // here.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        Timber.i("onResume action" + action);
        if (action.equals("DISPLAY")) {
            showAlert(bundle.getString(Intent.EXTRA_TEXT));
        } else if (action.equals("UPDATE")) {
            Timber.i("updateProgress Resume");
            updateProgress(bundle.getInt("PROGRESS"));
        }
    }

}
