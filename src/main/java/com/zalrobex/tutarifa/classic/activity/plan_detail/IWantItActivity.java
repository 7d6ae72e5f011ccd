package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.dialogs.DialogWarning;

public class IWantItActivity extends FragmentActivity implements DialogWarning.OnDialogWarningActions {

    private IWantItPresenter iWantItPresenter;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes on back only if the presenter
        // chooses to close it.
        iWantItPresenter.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_iwant_it);
        // Must come after setContentView so the presenter is created against an inflated layout.
        // onPause and onResume dereference it, so it must exist before they run.
        iWantItPresenter = new IWantItPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flushing sends queued analytics events before the activity goes away, instead of waiting
        // for the next automatic upload.
        AppWePlan.getInstance()
                .getMixpanelTracker()
                .flush();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int destination) {
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int destination) {
        dialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        iWantItPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        iWantItPresenter.onResume();
    }

}
