/*
 * ButterKnife binding that looks up the required spinner of CustomPlanAnswerBillingDayView in the
 * source view and clears it on unbind.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerBillingDayView_ViewBinding implements Unbinder {
  private CustomPlanAnswerBillingDayView target;

  @UiThread
  public CustomPlanAnswerBillingDayView_ViewBinding(CustomPlanAnswerBillingDayView target,
      View source) {
    this.target = target;

    // Fails immediately if the spinner id is absent or the view is not a Spinner.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerBillingDayView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling the field again.
    this.target = null;

    target.spinner = null;
  }
}
