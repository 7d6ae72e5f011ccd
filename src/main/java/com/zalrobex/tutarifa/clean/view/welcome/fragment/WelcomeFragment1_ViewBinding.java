/*
 * Connects a WelcomeFragment1 to its view tree: the constructor finds six ImageViews by id under
 * source and stores them in the fragment's fields, and unbind sets those same fields back to null
 * so the fragment no longer references the old views. The target is held only between these two
 * calls.
 */
package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class WelcomeFragment1_ViewBinding implements Unbinder {
  private WelcomeFragment1 target;

  @UiThread
  public WelcomeFragment1_ViewBinding(WelcomeFragment1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView; the
    // quoted field name appears in that error.
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.welcome_background1, "field 'imgBackground'", ImageView.class);
    target.imgWifi = Utils.findRequiredViewAsType(source, R.id.welcome_wifi, "field 'imgWifi'", ImageView.class);
    target.imgSms = Utils.findRequiredViewAsType(source, R.id.welcome_sms, "field 'imgSms'", ImageView.class);
    target.imgPhone = Utils.findRequiredViewAsType(source, R.id.welcome_phone, "field 'imgPhone'", ImageView.class);
    target.imgChat = Utils.findRequiredViewAsType(source, R.id.welcome_chat, "field 'imgChat'", ImageView.class);
    target.imgMainBall = Utils.findRequiredViewAsType(source, R.id.welcome_main_ball1, "field 'imgMainBall'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeFragment1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.imgBackground = null;
    target.imgWifi = null;
    target.imgSms = null;
    target.imgPhone = null;
    target.imgChat = null;
    target.imgMainBall = null;
  }
}
