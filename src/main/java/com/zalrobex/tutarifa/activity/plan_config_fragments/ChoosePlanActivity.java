/*
 * Hosts the plan picker and turns its outcomes into an activity result. A picked plan gives its
 * id, and confirming the warning dialog gives -2 for an unknown plan; both are sent under
 * EXTRA_PLAN_ID_SELECTED with RESULT_OK. Both paths end through finish, which adds the slide-down
 * exit animation.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.dialogs.DialogWarning;

public class ChoosePlanActivity extends BaseActivity implements  ChoosePlanFragment.OnChoosePlanActions,
        DialogWarning.OnDialogWarningActions {

    /**
     * Key under which the fragment reads the parcelable plan list from the intent that started
     * this activity.
     */
    public static final String EXTRA_PLANS_FILTERED     = "plans_filtered";
    public static final String EXTRA_PLAN_ID_SELECTED  = "id_plan";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plan);
    }

    @Override
    public void onBackPressed() {
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa_Encontrada", "Click",
                "Boton_Retroceder");
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
    }

    @Override
    public void onPlanItemPicked(int planIdSelected) {
        // Always return OK
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_PLAN_ID_SELECTED, planIdSelected);
        // setResult comes before finish so the result is attached when the activity closes.
        setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    private void onPlanUnknownPicked() {
        // Always return OK, with -2 as the unknown plan id
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_PLAN_ID_SELECTED, -2);
        setResult(RESULT_OK, returnIntent);
        this.finish();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog) {
        onPlanUnknownPicked();
    }


    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog) {
        // Cancel only closes the dialog and sends no result, leaving the list open for a normal
        // pick.
        dialog.dismiss();
    }
}
