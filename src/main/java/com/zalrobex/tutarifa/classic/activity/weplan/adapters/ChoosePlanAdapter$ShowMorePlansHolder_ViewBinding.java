/*
 * Binds the show-more holder's button field to the view with id plan_setup_view_all_plans,
 * throwing if that view is absent or is not a Button, and unbind clears the field and refuses to
 * run a second time.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ChoosePlanAdapter$ShowMorePlansHolder_ViewBinding implements Unbinder {
  private ChoosePlanAdapter.ShowMorePlansHolder target;

  @UiThread
  public ChoosePlanAdapter$ShowMorePlansHolder_ViewBinding(ChoosePlanAdapter.ShowMorePlansHolder target,
      View source) {
    this.target = target;

    target.viewAllPlansButton = Utils.findRequiredViewAsType(source, R.id.plan_setup_view_all_plans, "field 'viewAllPlansButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePlanAdapter.ShowMorePlansHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAllPlansButton = null;
  }
}
