/*
 * Binds the create-custom-plan holder's button field to the view with id btn_unknown_plan, failing
 * if that view is missing or is not a Button, and unbind sets the field back to null.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ChoosePlanAdapter$CreateCustomPlanHolder_ViewBinding implements Unbinder {
  private ChoosePlanAdapter.CreateCustomPlanHolder target;

  @UiThread
  public ChoosePlanAdapter$CreateCustomPlanHolder_ViewBinding(ChoosePlanAdapter.CreateCustomPlanHolder target,
      View source) {
    this.target = target;

    target.btnUnknownPlan = Utils.findRequiredViewAsType(source, R.id.btn_unknown_plan, "field 'btnUnknownPlan'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePlanAdapter.CreateCustomPlanHolder target = this.target;
    // A second unbind throws, because the first call has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUnknownPlan = null;
  }
}
