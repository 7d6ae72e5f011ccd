/*
 * Connects the base list fragment to its layout. The constructor finds rv_list as a RecyclerView
 * and empty_view as a TextView and stores them in the fragment's fields, and unbind sets those
 * fields back to null. findRequiredViewAsType throws when a view is missing or has another type,
 * so a layout without either id fails at bind time.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsBaseListFragment_ViewBinding implements Unbinder {
  private StatisticsBaseListFragment target;

  @UiThread
  public StatisticsBaseListFragment_ViewBinding(StatisticsBaseListFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.txtEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'txtEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsBaseListFragment target = this.target;
    // Clearing target before the fields makes a second unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.txtEmptyView = null;
  }
}
