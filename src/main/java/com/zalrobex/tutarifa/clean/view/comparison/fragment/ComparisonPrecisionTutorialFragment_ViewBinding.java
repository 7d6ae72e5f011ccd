/*
 * Assigns the understood button found by id inside the given root view to the tutorial fragment's
 * field, and sets that field back to null on unbind.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ComparisonPrecisionTutorialFragment_ViewBinding implements Unbinder {
  private ComparisonPrecisionTutorialFragment target;

  @UiThread
  public ComparisonPrecisionTutorialFragment_ViewBinding(ComparisonPrecisionTutorialFragment target,
      View source) {
    this.target = target;

    target.understoodButton = Utils.findRequiredViewAsType(source, R.id.comparisonExplicationUnderstoodButton, "field 'understoodButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComparisonPrecisionTutorialFragment target = this.target;
    // A second unbind throws, since the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.understoodButton = null;
  }
}
