/*
 * Looks up the header, the ball and three text views by id inside the given root view and assigns
 * them, with their expected types, to the info fragment's fields; unbind sets all five fields back
 * to null. The fragment's ball-availability check depends on the ball field being null before
 * binding and after unbind.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.github.jorgecastillo.FillableLoader;

public class ComparisonPrecisionInfoFragment_ViewBinding implements Unbinder {
  private ComparisonPrecisionInfoFragment target;

  @UiThread
  public ComparisonPrecisionInfoFragment_ViewBinding(ComparisonPrecisionInfoFragment target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.comparisonHeader, "field 'rootView'");
    target.comparisonEfficacyBall = Utils.findRequiredViewAsType(source, R.id.comparisonEfficacyBall, "field 'comparisonEfficacyBall'", FillableLoader.class);
    target.comparisonPercentageTextView = Utils.findRequiredViewAsType(source, R.id.comparisonEfficacyPercentageTextView, "field 'comparisonPercentageTextView'", TextView.class);
    target.comparisonLevelTextView = Utils.findRequiredViewAsType(source, R.id.comparisonLevelTextView, "field 'comparisonLevelTextView'", TextView.class);
    target.comparisonTimeLeft = Utils.findRequiredViewAsType(source, R.id.comparisonTimeLeft, "field 'comparisonTimeLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComparisonPrecisionInfoFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.comparisonEfficacyBall = null;
    target.comparisonPercentageTextView = null;
    target.comparisonLevelTextView = null;
    target.comparisonTimeLeft = null;
  }
}
