/*
 * Looks up the plan name EditText by resource id in the inflated view tree and stores it in the
 * view's field. unbind clears it and can be called only once.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerPlanNameView_ViewBinding implements Unbinder {
  private CustomPlanAnswerPlanNameView target;

  @UiThread
  public CustomPlanAnswerPlanNameView_ViewBinding(CustomPlanAnswerPlanNameView target,
      View source) {
    this.target = target;

    // The lookup throws if the id is absent or not an EditText.
    target.planNameEditText = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_plan_name_edit_text, "field 'planNameEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerPlanNameView target = this.target;
    // A repeated unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planNameEditText = null;
  }
}
