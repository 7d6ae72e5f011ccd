/*
 * Binds the five views that MyCoverageDailyActivity uses to its fields by resource id, and sets
 * those fields back to null on unbind. The one-argument constructor looks the views up in the
 * window's decor view.
 */
package com.zalrobex.tutarifa.clean.view.coverage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.github.mikephil.charting.charts.LineChart;

public class MyCoverageDailyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MyCoverageDailyActivity target;

  @UiThread
  public MyCoverageDailyActivity_ViewBinding(MyCoverageDailyActivity target) {
    // Uses the decor view as the root so the lookup covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCoverageDailyActivity_ViewBinding(MyCoverageDailyActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.chart_coverage, "field 'lineChart'", LineChart.class);
    target.billingPeriodNavigator = Utils.findRequiredViewAsType(source, R.id.billing_period_navigator, "field 'billingPeriodNavigator'", BillingPeriodNavigator.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
    target.rvDays = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvDays'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCoverageDailyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first; the fields are then nulled through the local copy.
    this.target = null;

    target.lineChart = null;
    target.billingPeriodNavigator = null;
    target.txtTotal = null;
    target.rvDays = null;
    target.toolbar = null;
  }
}
