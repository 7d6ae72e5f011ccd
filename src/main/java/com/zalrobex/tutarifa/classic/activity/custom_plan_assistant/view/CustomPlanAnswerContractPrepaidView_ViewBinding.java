/*
 * Wires a CustomPlanAnswerContractPrepaidView to its layout. The constructor looks up both radio
 * groups by id in the source view and assigns them to the target, and unbind clears them again.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerContractPrepaidView_ViewBinding implements Unbinder {
  private CustomPlanAnswerContractPrepaidView target;

  @UiThread
  public CustomPlanAnswerContractPrepaidView_ViewBinding(CustomPlanAnswerContractPrepaidView target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view is not a RadioGroup, so both
    // groups must exist in the inflated layout.
    target.contractRadioGroup = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_contract_radio_group, "field 'contractRadioGroup'", RadioGroup.class);
    target.ownershipRadioGroup = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_ownership_radio_group, "field 'ownershipRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerContractPrepaidView target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contractRadioGroup = null;
    target.ownershipRadioGroup = null;
  }
}
