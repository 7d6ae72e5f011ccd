package com.zalrobex.tutarifa.classic.activity.weplan.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zalrobex.tutarifa.R;

/**
 * Binds recyclerView to R.id.fragment_my_promotions_list. unbind() clears it and may run only once.
 */
public class WeplanMyPromotionsFragment_ViewBinding implements Unbinder {
  private WeplanMyPromotionsFragment target;

  @UiThread
  public WeplanMyPromotionsFragment_ViewBinding(WeplanMyPromotionsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_my_promotions_list, "field 'recyclerView'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeplanMyPromotionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
