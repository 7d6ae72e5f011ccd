/*
 * Binds WelcomeActivity's view fields and click handlers to views found under a root view, and
 * undoes this in unbind. A lookup fails with an exception naming the field when a required view is
 * missing or has the wrong type. Skip and Next clicks go through debouncing listeners to
 * onClickSkip and onClickNext, and the two button views are kept so unbind can remove those
 * listeners.
 */
package com.zalrobex.tutarifa.clean.view.welcome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.ViewPagerCustomDuration;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View view7f0900ce;

  private View view7f0900bc;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.welcome_view_pager, "field 'pager'", ViewPagerCustomDuration.class);
    target.layCircles = Utils.findRequiredViewAsType(source, R.id.welcome_circles_layout, "field 'layCircles'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onClickSkip'");
    target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
    view7f0900ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickNext'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageButton.class);
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A second unbind throws because target is cleared on the first call; the later steps then
    // null the fields and detach both click listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.layCircles = null;
    target.btnSkip = null;
    target.btnNext = null;

    view7f0900ce.setOnClickListener(null);
    view7f0900ce = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
  }
}
