/*
 * ButterKnife binding that fills carrierSpinner of CustomPlanAnswerCarrierDestinationView from the
 * source view, failing if the id is missing or not a Spinner, and clears it on unbind.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerCarrierDestinationView_ViewBinding implements Unbinder {
  private CustomPlanAnswerCarrierDestinationView target;

  @UiThread
  public CustomPlanAnswerCarrierDestinationView_ViewBinding(
      CustomPlanAnswerCarrierDestinationView target, View source) {
    this.target = target;

    target.carrierSpinner = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_spinner, "field 'carrierSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerCarrierDestinationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing the field again.
    this.target = null;

    target.carrierSpinner = null;
  }
}
