/*
 * Binds the floating search view of a SearchBoxFragment to its field and clears that field again
 * when unbind is called.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.zalrobex.tutarifa.R;

public class SearchBoxFragment_ViewBinding implements Unbinder {
  private SearchBoxFragment target;

  @UiThread
  public SearchBoxFragment_ViewBinding(SearchBoxFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no FloatingSearchView with this id.
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'searchBox'", FloatingSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBoxFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBox = null;
  }
}
