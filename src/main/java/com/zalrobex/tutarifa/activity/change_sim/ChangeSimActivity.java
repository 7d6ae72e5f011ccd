package com.zalrobex.tutarifa.activity.change_sim;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.dialogs.DialogWarning;

/**
 * Hosts the SIM change steps. Lifecycle and back press calls go to ChangeSimPresenter, which holds
 * the logic.
 */
public class ChangeSimActivity extends FragmentActivity implements DialogWarning.OnDialogWarningActions {

    private ChangeSimPresenter changeSimPresenter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_change);

        changeSimPresenter = new ChangeSimPresenter(this);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Sim");
    }

    @Override protected void onPause() {
        super.onPause();
        changeSimPresenter.onPause();
    }


    @Override public void onDialogWarningOKClick(DialogFragment dialog) {
        // Not used here
    }

    @Override public void onDialogWarningCancelClick(DialogFragment dialog) {
        // Not used here
    }


    @Override protected void onResume() {
        super.onResume();
        changeSimPresenter.onResume();
    }

    /**
     * super is not called. The presenter either pops a step or finishes the activity.
     */
    @Override public void onBackPressed() {
        changeSimPresenter.onBackPressed();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
