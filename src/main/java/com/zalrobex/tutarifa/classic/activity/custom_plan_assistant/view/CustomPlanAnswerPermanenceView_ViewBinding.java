/*
 * Looks up the permanence answer view's text view and select button by resource id in an already
 * inflated view tree and stores them in its fields. unbind clears both fields and can run only
 * once per binding.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerPermanenceView_ViewBinding implements Unbinder {
  private CustomPlanAnswerPermanenceView target;

  @UiThread
  public CustomPlanAnswerPermanenceView_ViewBinding(CustomPlanAnswerPermanenceView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so the
    // layout must contain both ids. The quoted text appears in that error message.
    target.txtPermanence = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_permanence_text_view, "field 'txtPermanence'", TextView.class);
    target.btnSelectPermanence = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_permanence_select_button, "field 'btnSelectPermanence'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerPermanenceView target = this.target;
    // The first unbind nulls target, so a second call fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPermanence = null;
    target.btnSelectPermanence = null;
  }
}
