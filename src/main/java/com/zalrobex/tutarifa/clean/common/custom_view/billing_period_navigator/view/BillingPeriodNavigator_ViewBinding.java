/*
 * Connects BillingPeriodNavigator's fields to views in its inflated layout and wires the two arrow
 * buttons to its navigation methods. The constructor looks up each view by id and assigns it to
 * the target. unbind nulls the fields and removes the click listeners.
 */
package com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class BillingPeriodNavigator_ViewBinding implements Unbinder {
  private BillingPeriodNavigator target;

  /**
   * Kept, together with the next field, so unbind can clear the listeners set on the two arrow
   * buttons.
   */
  private View view7f0902d1;

  private View view7f0902d5;

  @UiThread
  public BillingPeriodNavigator_ViewBinding(BillingPeriodNavigator target) {
    // Uses the target itself as the root in which views are looked up.
    this(target, target);
  }

  @UiThread
  public BillingPeriodNavigator_ViewBinding(final BillingPeriodNavigator target, View source) {
    this.target = target;

    View view;
    target.rlayBackground = Utils.findRequiredViewAsType(source, R.id.rlay_navigator_background, "field 'rlayBackground'", RelativeLayout.class);
    target.rlayPeriod = Utils.findRequiredViewAsType(source, R.id.rlay_period, "field 'rlayPeriod'", RelativeLayout.class);
    // Required lookups fail with the quoted field description when an id is missing or the view
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.imb_next_period, "field 'imbNextPeriod' and method 'gotoNextPeriod'");
    target.imbNextPeriod = Utils.castView(view, R.id.imb_next_period, "field 'imbNextPeriod'", ImageButton.class);
    view7f0902d1 = view;
    // The debouncing listener ignores a click that follows too closely after one already handled,
    // so a quick double tap steps only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoNextPeriod();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_previous_period, "field 'imbPreviousPeriod' and method 'gotoPreviousPeriod'");
    target.imbPreviousPeriod = Utils.castView(view, R.id.imb_previous_period, "field 'imbPreviousPeriod'", ImageButton.class);
    view7f0902d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoPreviousPeriod();
      }
    });
    target.txtPeriodStart = Utils.findRequiredViewAsType(source, R.id.txt_period_start, "field 'txtPeriodStart'", TextView.class);
    target.txtPeriodEnd = Utils.findRequiredViewAsType(source, R.id.txt_period_end, "field 'txtPeriodEnd'", TextView.class);
    target.pbLoadingPeriod = Utils.findRequiredViewAsType(source, R.id.pb_loading_period, "field 'pbLoadingPeriod'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillingPeriodNavigator target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlayBackground = null;
    target.rlayPeriod = null;
    target.imbNextPeriod = null;
    target.imbPreviousPeriod = null;
    target.txtPeriodStart = null;
    target.txtPeriodEnd = null;
    target.pbLoadingPeriod = null;

    // Removing the listeners drops the click handlers' references to the target.
    view7f0902d1.setOnClickListener(null);
    view7f0902d1 = null;
    view7f0902d5.setOnClickListener(null);
    view7f0902d5 = null;
  }
}
