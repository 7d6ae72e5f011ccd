/*
 * Hosts the custom plan summary screen and hands its lifecycle and activity results to a
 * CustomPlanSummaryPresenter, which holds all the logic. It also serves as the listener for the
 * loading and warning dialogs, and both warning buttons close the screen.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseMVPActivity;
import com.zalrobex.tutarifa.classic.dialogs.DialogLoading;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;

public class CustomPlanSummaryActivity extends BaseMVPActivity implements DialogLoading.OnDialogLoadingActions, DialogWarning.OnDialogWarningActions {

    private CustomPlanSummaryPresenter customPlanSummaryPresenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded; the Intent data is not passed on.
        customPlanSummaryPresenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());

        // The layout must be set first, because the presenter builds its view from getRootView and
        // may open the assistant from its constructor.
        customPlanSummaryPresenter = new CustomPlanSummaryPresenter(trackerManager, this, getRootView());
        customPlanSummaryPresenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        customPlanSummaryPresenter.onDestroy();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int resultCode) {
        dialog.dismiss();
        finish();
    }

    @Override
        /* DialogWarning.OnDialogWarningActions */
    public void onDialogWarningOKClick(DialogFragment dialog, int resultCode) {
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        customPlanSummaryPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        customPlanSummaryPresenter.onResume();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_custom_plan_summary;
    }
}
