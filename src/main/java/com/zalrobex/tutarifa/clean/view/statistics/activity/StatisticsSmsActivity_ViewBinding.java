/*
 * Finds the twelve views of the SMS statistics screen by resource id and stores them in the
 * activity's fields, then clears those fields again on unbind. No listeners are attached, so
 * binding is only lookup and assignment. The one-argument constructor searches the window's decor
 * view, so the content view must be set before it runs. unbind works once; a second call throws
 * because target is already null.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;

public class StatisticsSmsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to refuse a second unbind.
   */
  private StatisticsSmsActivity target;

  @UiThread
  public StatisticsSmsActivity_ViewBinding(StatisticsSmsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsSmsActivity_ViewBinding(StatisticsSmsActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here, with the
    // quoted text naming the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layHeader = Utils.findRequiredView(source, R.id.lay_header, "field 'layHeader'");
    target.ballSms = Utils.findRequiredViewAsType(source, R.id.ball_sms, "field 'ballSms'", Ball.class);
    target.layTotalValues = Utils.findRequiredView(source, R.id.lay_total_values, "field 'layTotalValues'");
    target.pbLoadingMobileSms = Utils.findRequiredViewAsType(source, R.id.pb_loading_sms, "field 'pbLoadingMobileSms'", ProgressBar.class);
    target.pbLoadingDestinations = Utils.findRequiredViewAsType(source, R.id.pb_loading_destinations, "field 'pbLoadingDestinations'", ProgressBar.class);
    target.pbLoadingTotalCost = Utils.findRequiredViewAsType(source, R.id.pb_loading_total_cost, "field 'pbLoadingTotalCost'", ProgressBar.class);
    target.txtSmsValue = Utils.findRequiredViewAsType(source, R.id.txt_sms_value, "field 'txtSmsValue'", TextView.class);
    target.txtDestinationsValue = Utils.findRequiredViewAsType(source, R.id.txt_different_destinations_value, "field 'txtDestinationsValue'", TextView.class);
    target.txtTotalCostValue = Utils.findRequiredViewAsType(source, R.id.txt_total_cost_value, "field 'txtTotalCostValue'", TextView.class);
    target.billingPeriodNavigator = Utils.findRequiredViewAsType(source, R.id.billing_period_navigator, "field 'billingPeriodNavigator'", BillingPeriodNavigator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_statistics_sms, "field 'viewPager'", ViewPager.class);
  }

  /**
   * Clears target first and then nulls each of the twelve activity fields so they no longer hold
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    StatisticsSmsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layHeader = null;
    target.ballSms = null;
    target.layTotalValues = null;
    target.pbLoadingMobileSms = null;
    target.pbLoadingDestinations = null;
    target.pbLoadingTotalCost = null;
    target.txtSmsValue = null;
    target.txtDestinationsValue = null;
    target.txtTotalCostValue = null;
    target.billingPeriodNavigator = null;
    target.viewPager = null;
  }
}
