/*
 * Hosts the SIM-change screen: it inflates activity_sim_change, creates a ChangeSimPresenter with
 * a TrackerManager and itself, and logs the page view. Lifecycle, back-press and warning-dialog
 * callbacks are all forwarded to that presenter, which owns the screen's behaviour.
 */
package com.zalrobex.tutarifa.classic.activity.change_sim;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.dialogs.DialogLoading;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

public class ChangeSimActivity extends BaseActivity implements DialogWarning.OnDialogWarningActions, DialogLoading.OnDialogLoadingActions {

    private ChangeSimPresenter changeSimPresenter;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_change);

        changeSimPresenter = new ChangeSimPresenter(new TrackerManager(this), this);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Sim");
    }

    @Override protected void onPause() {
        super.onPause();
        changeSimPresenter.onPause();
    }


    @Override public void onDialogWarningOKClick(DialogFragment dialog, int id) {
        changeSimPresenter.onDialogWarningOKClick(dialog, id);
    }

    /**
     * The cancel path forwards only the dialog and drops the id.
     */
    @Override public void onDialogWarningCancelClick(DialogFragment dialog, int id) {
        changeSimPresenter.onDialogWarningCancelClick(dialog);
    }


    @Override protected void onResume() {
        super.onResume();
        changeSimPresenter.onResume();
    }

    /**
     * super is not called, so back navigation is decided entirely by the presenter instead of the
     * default finish.
     */
    @Override public void onBackPressed() {
        changeSimPresenter.onBackPressed();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
