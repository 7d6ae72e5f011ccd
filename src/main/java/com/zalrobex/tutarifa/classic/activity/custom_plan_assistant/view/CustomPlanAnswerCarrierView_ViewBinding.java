/*
 * Connects a CustomPlanAnswerCarrierView to its layout by finding the grid by id in the source
 * view and storing it in the target's field, and undoes that on unbind.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerCarrierView_ViewBinding implements Unbinder {
  private CustomPlanAnswerCarrierView target;

  @UiThread
  public CustomPlanAnswerCarrierView_ViewBinding(CustomPlanAnswerCarrierView target, View source) {
    this.target = target;

    // Throws if the source has no view with this id or that view is not a GridView.
    target.carriersGridView = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_carriers_gridview, "field 'carriersGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerCarrierView target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carriersGridView = null;
  }
}
