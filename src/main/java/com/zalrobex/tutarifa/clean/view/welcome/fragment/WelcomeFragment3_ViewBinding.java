/*
 * Connects a WelcomeFragment3 to its view tree: the constructor finds five ImageViews by id under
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

public class WelcomeFragment3_ViewBinding implements Unbinder {
  private WelcomeFragment3 target;

  @UiThread
  public WelcomeFragment3_ViewBinding(WelcomeFragment3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView; the
    // quoted field name goes into that error.
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.welcome_background3, "field 'imgBackground'", ImageView.class);
    target.imgSpeaker = Utils.findRequiredViewAsType(source, R.id.welcome_speaker, "field 'imgSpeaker'", ImageView.class);
    target.imgCalendar = Utils.findRequiredViewAsType(source, R.id.welcome_calendar, "field 'imgCalendar'", ImageView.class);
    target.imgClock = Utils.findRequiredViewAsType(source, R.id.welcome_clock, "field 'imgClock'", ImageView.class);
    target.imgMainBall = Utils.findRequiredViewAsType(source, R.id.welcome_main_ball3, "field 'imgMainBall'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeFragment3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.imgBackground = null;
    target.imgSpeaker = null;
    target.imgCalendar = null;
    target.imgClock = null;
    target.imgMainBall = null;
  }
}
