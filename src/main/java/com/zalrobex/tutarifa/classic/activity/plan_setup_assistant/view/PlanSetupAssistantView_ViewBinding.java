/*
 * Binds and unbinds the annotated fields of PlanSetupAssistantView in the ButterKnife style. The
 * constructor looks up each required view in source by its id and assigns it, cast where needed,
 * straight into the matching field, so those fields must not be private. unbind clears the same
 * fields and releases the target. imgClose has no binding here and is set by the view itself.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class PlanSetupAssistantView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses null to detect a second call.
   */
  private PlanSetupAssistantView target;

  @UiThread
  public PlanSetupAssistantView_ViewBinding(PlanSetupAssistantView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
    // uses the quoted field name in the message. A layout lacking any of these ids fails at bind
    // time, not later.
    target.txtStepCarrierNumber = Utils.findRequiredViewAsType(source, R.id.text_step_carrier_number, "field 'txtStepCarrierNumber'", TextView.class);
    target.txtStepCarrier = Utils.findRequiredViewAsType(source, R.id.text_step_carrier, "field 'txtStepCarrier'", TextView.class);
    target.txtStepPlanNumber = Utils.findRequiredViewAsType(source, R.id.text_step_plan_number, "field 'txtStepPlanNumber'", TextView.class);
    target.txtStepPlan = Utils.findRequiredViewAsType(source, R.id.text_step_plan, "field 'txtStepPlan'", TextView.class);
    target.txtStepFinalNumber = Utils.findRequiredViewAsType(source, R.id.text_step_final_number, "field 'txtStepFinalNumber'", TextView.class);
    target.txtStepFinal = Utils.findRequiredViewAsType(source, R.id.text_step_final, "field 'txtStepFinal'", TextView.class);
    target.rlayStatus = Utils.findRequiredViewAsType(source, R.id.rlay_status, "field 'rlayStatus'", CardView.class);
    target.layPlanContainer = Utils.findRequiredViewAsType(source, R.id.lay_plan_container, "field 'layPlanContainer'", LinearLayout.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", Button.class);
    target.txtCarrierSelected = Utils.findRequiredViewAsType(source, R.id.txt_plan_config_carrier, "field 'txtCarrierSelected'", TextView.class);
    target.imbCarrier = Utils.findRequiredViewAsType(source, R.id.imb_carrier, "field 'imbCarrier'", ImageButton.class);
    target.txtPlans = Utils.findRequiredViewAsType(source, R.id.txt_plan_config_plans, "field 'txtPlans'", TextView.class);
    target.layChips = Utils.findRequiredViewAsType(source, R.id.lay_chips, "field 'layChips'", LinearLayout.class);
    // separatorChips is a plain View field, so it is looked up without a type cast.
    target.separatorChips = Utils.findRequiredView(source, R.id.separatorChips, "field 'separatorChips'");
    target.txtPlan = Utils.findRequiredViewAsType(source, R.id.txt_plan, "field 'txtPlan'", TextView.class);
    target.txtCarrierTitle = Utils.findRequiredViewAsType(source, R.id.txt_carrier, "field 'txtCarrierTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanSetupAssistantView target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are nulled, so this binding no longer refers to the
    // view afterwards.
    this.target = null;

    target.txtStepCarrierNumber = null;
    target.txtStepCarrier = null;
    target.txtStepPlanNumber = null;
    target.txtStepPlan = null;
    target.txtStepFinalNumber = null;
    target.txtStepFinal = null;
    target.rlayStatus = null;
    target.layPlanContainer = null;
    target.btnStart = null;
    target.txtCarrierSelected = null;
    target.imbCarrier = null;
    target.txtPlans = null;
    target.layChips = null;
    target.separatorChips = null;
    target.txtPlan = null;
    target.txtCarrierTitle = null;
  }
}
