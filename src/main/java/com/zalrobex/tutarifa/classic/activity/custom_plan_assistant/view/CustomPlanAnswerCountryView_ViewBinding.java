/*
 * Assigns the spinner found by id in the source view to a CustomPlanAnswerCountryView's field, and
 * clears it on unbind.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerCountryView_ViewBinding implements Unbinder {
  private CustomPlanAnswerCountryView target;

  @UiThread
  public CustomPlanAnswerCountryView_ViewBinding(CustomPlanAnswerCountryView target, View source) {
    this.target = target;

    // Throws when the id is absent from source or the view is not a Spinner.
    target.countriesSpinner = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_spinner, "field 'countriesSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerCountryView target = this.target;
    // A repeated unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countriesSpinner = null;
  }
}
