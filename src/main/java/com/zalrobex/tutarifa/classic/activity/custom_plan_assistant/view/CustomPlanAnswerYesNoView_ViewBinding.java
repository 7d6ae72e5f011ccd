/*
 * Looks up the yes/no radio group by resource id in the inflated view tree and stores it in the
 * view's field. unbind clears it and can be called only once.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerYesNoView_ViewBinding implements Unbinder {
  private CustomPlanAnswerYesNoView target;

  @UiThread
  public CustomPlanAnswerYesNoView_ViewBinding(CustomPlanAnswerYesNoView target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a RadioGroup.
    target.yesNoRadioGroup = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_yes_no_radio_group, "field 'yesNoRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerYesNoView target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yesNoRadioGroup = null;
  }
}
