/*
 * Connects the fields of a ComparisonHolder to the views inside one inflated comparison row,
 * looking each one up by resource id. The constructor fills every field at once. unbind clears
 * them again and can run only once per binder, because the target is dropped first and a second
 * call throws IllegalStateException. The order is therefore: construct when the row view exists,
 * then call unbind at most once.
 */
package com.zalrobex.tutarifa.clean.view.comparison.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.customs.CustomTextViewRotation;

public class ComparisonAdapter$ComparisonHolder_ViewBinding implements Unbinder {
  private ComparisonAdapter.ComparisonHolder target;

  @UiThread
  public ComparisonAdapter$ComparisonHolder_ViewBinding(ComparisonAdapter.ComparisonHolder target,
      View source) {
    // The target is kept only so unbind can clear the same holder later.
    this.target = target;

    // cardView is looked up as a plain View, so the row's clickable root can be any view type.
    target.cardView = Utils.findRequiredView(source, R.id.comparison_row_card_view, "field 'cardView'");
    // Each required lookup fails immediately if the id is missing from the row layout, and the
    // quoted field name appears in the error message; the typed lookups also fail if the view has
    // a different class.
    target.imageCarrier = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'imageCarrier'", ImageView.class);
    target.txtTop = Utils.findRequiredViewAsType(source, R.id.txt_top, "field 'txtTop'", TextView.class);
    target.txtPlanLabel = Utils.findRequiredViewAsType(source, R.id.txt_plan, "field 'txtPlanLabel'", TextView.class);
    target.txtPlanValue = Utils.findRequiredViewAsType(source, R.id.txt_plan_value, "field 'txtPlanValue'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtAdsl = Utils.findRequiredViewAsType(source, R.id.txt_plan_extra, "field 'txtAdsl'", TextView.class);
    target.txtFiber = Utils.findRequiredViewAsType(source, R.id.txt_plan_extra_fiber, "field 'txtFiber'", TextView.class);
    target.txtTv = Utils.findRequiredViewAsType(source, R.id.txt_plan_extra_tv, "field 'txtTv'", TextView.class);
    target.txtPriceTitle = Utils.findRequiredViewAsType(source, R.id.txt_price_title, "field 'txtPriceTitle'", TextView.class);
    // The layout must have a CustomTextViewRotation under this id; any other view class fails
    // here, not later when the holder uses it.
    target.hightlightInfo = Utils.findRequiredViewAsType(source, R.id.txt_descount, "field 'hightlightInfo'", CustomTextViewRotation.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComparisonAdapter.ComparisonHolder target = this.target;
    // A null target means unbind already ran, so calling it twice is treated as an error instead
    // of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the holder from keeping references to the row's views after
    // unbinding.
    target.cardView = null;
    target.imageCarrier = null;
    target.txtTop = null;
    target.txtPlanLabel = null;
    target.txtPlanValue = null;
    target.txtPrice = null;
    target.txtAdsl = null;
    target.txtFiber = null;
    target.txtTv = null;
    target.txtPriceTitle = null;
    target.hightlightInfo = null;
  }
}
