/*
 * Connects the container fragment's viewPager field to the view with the pager id inside a given
 * root view, and clears that field again on unbind.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ComparisonPrecisionContainerFragment_ViewBinding implements Unbinder {
  private ComparisonPrecisionContainerFragment target;

  @UiThread
  public ComparisonPrecisionContainerFragment_ViewBinding(ComparisonPrecisionContainerFragment target,
      View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.comparisonPrecisionViewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComparisonPrecisionContainerFragment target = this.target;
    // A second unbind throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
