/*
 * Binds ChangeSimView's SIM image field to the required img_sim view inside the given source,
 * failing if it is absent; unbind clears that field and, because target is nulled the first time,
 * throws IllegalStateException on a second call.
 */
package com.zalrobex.tutarifa.classic.activity.change_sim;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ChangeSimView_ViewBinding implements Unbinder {
  private ChangeSimView target;

  @UiThread
  public ChangeSimView_ViewBinding(ChangeSimView target, View source) {
    this.target = target;

    target.imageSim = Utils.findRequiredViewAsType(source, R.id.img_sim, "field 'imageSim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSimView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageSim = null;
  }
}
