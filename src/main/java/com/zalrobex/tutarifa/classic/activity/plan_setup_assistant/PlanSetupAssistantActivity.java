/*
 * Hosts the plan setup assistant screen. It hands its lifecycle, back presses, activity results
 * and warning-dialog buttons to a PlanSetupAssistantPresenter built in onCreate. The activity
 * itself only supplies the layout, and every decision is made by the presenter.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseMVPActivity;
import com.zalrobex.tutarifa.classic.dialogs.DialogLoading;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;

import timber.log.Timber;

/**
 * Set up plans
 */
public class PlanSetupAssistantActivity extends BaseMVPActivity implements DialogLoading.OnDialogLoadingActions, DialogWarning.OnDialogWarningActions {

    private PlanSetupAssistantPresenter planSetupAssistantPresenter;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        planSetupAssistantPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed Activity");
        // Back is handled entirely by the presenter. The superclass is not called, so whether the
        // screen closes depends on the presenter.
        planSetupAssistantPresenter.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Built after the layout is set, with the inherited tracker and this activity as its host.
        // onDestroy relies on this field being set.
        planSetupAssistantPresenter = new PlanSetupAssistantPresenter(trackerManager, this);
        planSetupAssistantPresenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy Activity");
        super.onDestroy();
        planSetupAssistantPresenter.onDestroy();
    }


    // DIALOG WARNING
    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int id) {
        planSetupAssistantPresenter.onDialogWarningCancelClick(dialog, id);
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int id) {
        planSetupAssistantPresenter.onDialogWarningOKClick(dialog, id);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_plan_config;
    }

}
