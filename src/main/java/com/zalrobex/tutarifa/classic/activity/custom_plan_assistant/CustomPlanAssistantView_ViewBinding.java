/*
 * Looks up the assistant view's holder FrameLayout in the root view and assigns it to the field
 * that ButterKnife.bind fills; unbind clears that field.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAssistantView_ViewBinding implements Unbinder {
  private CustomPlanAssistantView target;

  @UiThread
  public CustomPlanAssistantView_ViewBinding(CustomPlanAssistantView target, View source) {
    this.target = target;

    // Throws if the root view has no view with that id, or if that view is not a FrameLayout.
    target.customPlanQuestionFragment = Utils.findRequiredViewAsType(source, R.id.activity_custom_plan_question_fragment_holder, "field 'customPlanQuestionFragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAssistantView target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customPlanQuestionFragment = null;
  }
}
