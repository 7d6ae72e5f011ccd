/*
 * Binds the usage list fragment's three permission-screen views on top of the base list fragment's
 * binding. The constructor lets the superclass bind the shared views first, then adds its own.
 * unbind clears these three fields and then hands over to the superclass.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsAppUsageListFragment_ViewBinding extends StatisticsBaseListFragment_ViewBinding {
  private StatisticsAppUsageListFragment target;

  @UiThread
  public StatisticsAppUsageListFragment_ViewBinding(StatisticsAppUsageListFragment target,
      View source) {
    // The base class binds the shared list views before the fields specific to this fragment are
    // set.
    super(target, source);

    this.target = target;

    target.requestUsageStatsView = Utils.findRequiredView(source, R.id.request_usage_stats_permission, "field 'requestUsageStatsView'");
    target.appTimeUsageList = Utils.findRequiredView(source, R.id.default_lce_fragment_list, "field 'appTimeUsageList'");
    target.openRequestUsageStatsActivityButton = Utils.findRequiredViewAsType(source, R.id.fragment_disabled_usage_stats_accept_button, "field 'openRequestUsageStatsActivityButton'", Button.class);
  }

  @Override
  public void unbind() {
    StatisticsAppUsageListFragment target = this.target;
    // A second unbind throws here, before super.unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestUsageStatsView = null;
    target.appTimeUsageList = null;
    target.openRequestUsageStatsActivityButton = null;

    // Base bindings are cleared last, after this class has released its own fields.
    super.unbind();
  }
}
