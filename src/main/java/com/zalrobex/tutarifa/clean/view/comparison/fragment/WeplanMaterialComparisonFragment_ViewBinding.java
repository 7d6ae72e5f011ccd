/*
 * Assigns the fragment's four view fields by id from the given root view, checking each type, and
 * clears them again on unbind. ButterKnife's findRequired lookups throw when an id is missing or
 * has the wrong type, so a layout without one of these views fails at bind time.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.google.android.material.appbar.AppBarLayout;

public class WeplanMaterialComparisonFragment_ViewBinding implements Unbinder {
  private WeplanMaterialComparisonFragment target;

  @UiThread
  public WeplanMaterialComparisonFragment_ViewBinding(WeplanMaterialComparisonFragment target,
      View source) {
    this.target = target;

    // Each lookup is required; a missing view fails here rather than leaving the field null.
    target.comparisonRecyclerView = Utils.findRequiredViewAsType(source, R.id.comparisonRecyclerView, "field 'comparisonRecyclerView'", RecyclerView.class);
    target.comparisonAppBarLayout = Utils.findRequiredViewAsType(source, R.id.comparisonEfficacyAppBarLayout, "field 'comparisonAppBarLayout'", AppBarLayout.class);
    target.monthlyAverageConsumptiontextView = Utils.findRequiredViewAsType(source, R.id.monthlyAverageConsumptiontextView, "field 'monthlyAverageConsumptiontextView'", TextView.class);
    target.loadingComparisonView = Utils.findRequiredView(source, R.id.comparisonLoading, "field 'loadingComparisonView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WeplanMaterialComparisonFragment target = this.target;
    // Unbinding works once only; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.comparisonRecyclerView = null;
    target.comparisonAppBarLayout = null;
    target.monthlyAverageConsumptiontextView = null;
    target.loadingComparisonView = null;
  }
}
