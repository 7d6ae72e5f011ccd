/*
 * Connects a WelcomeFragment2 to its view tree: the constructor finds five ImageViews by id under
 * source and writes them into the fragment's fields, and unbind sets those fields back to null.
 * The target is held only between these two calls.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class WelcomeFragment2_ViewBinding implements Unbinder {
  private WelcomeFragment2 target;

  @UiThread
  public WelcomeFragment2_ViewBinding(WelcomeFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView; the
    // quoted field name goes into that error.
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.welcome_background2, "field 'imgBackground'", ImageView.class);
    target.imgLens = Utils.findRequiredViewAsType(source, R.id.welcome_lens, "field 'imgLens'", ImageView.class);
    target.imgCoins = Utils.findRequiredViewAsType(source, R.id.welcome_coins, "field 'imgCoins'", ImageView.class);
    target.imgCalculator = Utils.findRequiredViewAsType(source, R.id.welcome_calculator, "field 'imgCalculator'", ImageView.class);
    target.imgMainBall = Utils.findRequiredViewAsType(source, R.id.welcome_main_ball2, "field 'imgMainBall'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeFragment2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.imgBackground = null;
    target.imgLens = null;
    target.imgCoins = null;
    target.imgCalculator = null;
    target.imgMainBall = null;
  }
}
