/*
 * Wires a CoverageDailyViewHolder's two TextView fields to the views with ids txt_day and
 * txt_percent inside a row view, and sets them back to null when unbind is called.
 */
package com.zalrobex.tutarifa.clean.view.coverage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CoverageDailyAdapter$CoverageDailyViewHolder_ViewBinding implements Unbinder {
  private CoverageDailyAdapter.CoverageDailyViewHolder target;

  @UiThread
  public CoverageDailyAdapter$CoverageDailyViewHolder_ViewBinding(
      CoverageDailyAdapter.CoverageDailyViewHolder target, View source) {
    this.target = target;

    // The quoted field description goes into the error message if the row view lacks this id.
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    target.txtPercent = Utils.findRequiredViewAsType(source, R.id.txt_percent, "field 'txtPercent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverageDailyAdapter.CoverageDailyViewHolder target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDay = null;
    target.txtPercent = null;
  }
}
