/*
 * Binds the views of the coverage fragment's layout into the fragment's fields and wires six row
 * views to its click handlers, then undoes all of it in unbind. The constructor looks up each view
 * by id in the source hierarchy, casts it to the field's type and assigns it to the target. The
 * clickable rows are also kept in this object's own fields, so unbind can detach their listeners
 * later. The expected order is one construction, then one unbind; a second unbind throws.
 */
package com.zalrobex.tutarifa.clean.view.coverage.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.github.mikephil.charting.charts.PieChart;

public class MyCoverageFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * cleared.
   */
  private MyCoverageFragment target;

  /**
   * The six row views below are kept only so that unbind can reach them and remove their click
   * listeners.
   */
  private View viewNoCoverage;

  private View viewCoverageLimited;

  private View view2G;

  private View view3G;

  private View view4G;

  private View view5G;

  @UiThread
  public MyCoverageFragment_ViewBinding(final MyCoverageFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception that ButterKnife throws when the id is
    // absent from the layout, so a missing or renamed view id fails here at bind time rather than
    // later with a null field.
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ScrollView.class);
    target.txtEmptyText = Utils.findRequiredViewAsType(source, R.id.txt_empty_text, "field 'txtEmptyText'", TextView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.chart_coverage, "field 'pieChart'", PieChart.class);
    target.billingPeriodNavigator = Utils.findRequiredViewAsType(source, R.id.billing_period_navigator, "field 'billingPeriodNavigator'", BillingPeriodNavigator.class);
    target.layCoverageAnimator = Utils.findRequiredViewAsType(source, R.id.lay_coverage_animator, "field 'layCoverageAnimator'", LinearLayout.class);
    target.txt2GValue = Utils.findRequiredViewAsType(source, R.id.txt_2g_value, "field 'txt2GValue'", TextView.class);
    target.txt3GValue = Utils.findRequiredViewAsType(source, R.id.txt_3g_value, "field 'txt3GValue'", TextView.class);
    target.txt4GValue = Utils.findRequiredViewAsType(source, R.id.txt_4g_value, "field 'txt4GValue'", TextView.class);
    target.txt5GValue = Utils.findRequiredViewAsType(source, R.id.txt_5g_value, "field 'txt5GValue'", TextView.class);
    target.txtCoverageLimited = Utils.findRequiredViewAsType(source, R.id.txt_coverage_limited_value, "field 'txtCoverageLimited'", TextView.class);
    target.txtNoCoverage = Utils.findRequiredViewAsType(source, R.id.txt_no_coverage_value, "field 'txtNoCoverage'", TextView.class);
    // One local variable is reused for each clickable row: it is looked up, stored in its field,
    // and then given a listener before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.rlay_no_coverage, "method 'onNoCoverageClick'");
    viewNoCoverage = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoCoverageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlay_coverage_limited, "method 'onCoverageLimitedClick'");
    viewCoverageLimited = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCoverageLimitedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlay_2g, "method 'on2GClick'");
    view2G = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on2GClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlay_3g, "method 'on3GClick'");
    view3G = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on3GClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlay_4g, "method 'on4GClick'");
    view4G = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on4GClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlay_5g, "method 'on5GClick'");
    view5G = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on5GClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second call hits the
    // check and throws instead of clearing the fields again.
    MyCoverageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.txtEmptyText = null;
    target.pieChart = null;
    target.billingPeriodNavigator = null;
    target.layCoverageAnimator = null;
    target.txt2GValue = null;
    target.txt3GValue = null;
    target.txt4GValue = null;
    target.txt5GValue = null;
    target.txtCoverageLimited = null;
    target.txtNoCoverage = null;

    // Each listener holds the fragment, so removing it stops a view that outlives the fragment
    // from keeping the fragment alive. Nulling the field afterwards lets the view itself be
    // released.
    viewNoCoverage.setOnClickListener(null);
    viewNoCoverage = null;
    viewCoverageLimited.setOnClickListener(null);
    viewCoverageLimited = null;
    view2G.setOnClickListener(null);
    view2G = null;
    view3G.setOnClickListener(null);
    view3G = null;
    view4G.setOnClickListener(null);
    view4G = null;
    view5G.setOnClickListener(null);
    view5G = null;
  }
}
