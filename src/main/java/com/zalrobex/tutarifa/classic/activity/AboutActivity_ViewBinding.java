/*
 * Connects AboutActivity to its layout. The constructor looks up the three required view fields
 * and attaches a debounced click listener to each of the five contact and terms views, keeping
 * those views so unbind can clear them. unbind nulls the activity's fields and detaches every
 * listener, and may run only once per binding.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewWeb;
  private View viewFacebook;
  private View viewEmail;
  private View viewTelegram;
  private View viewTerms;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so a layout change shows up at bind time.
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
    target.txtUserInfo = Utils.findRequiredViewAsType(source, R.id.txt_user_info, "field 'txtUserInfo'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.txt_web, "method 'onWebClick'");
    viewWeb = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable task runs on the
    // main thread, so quick repeated taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWebClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_facebook, "method 'onFacebookClick'");
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_email, "method 'onEmailClick'");
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_telegram, "method 'onTelegramClick'");
    viewTelegram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTelegramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_terms, "method 'onTermsClicked'");
    viewTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVersion = null;
    target.txtUserInfo = null;
    target.toolbar = null;

    // Removing the listeners drops their references to target, so these views no longer keep the
    // activity reachable.
    viewWeb.setOnClickListener(null);
    viewWeb = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewTelegram.setOnClickListener(null);
    viewTelegram = null;
    viewTerms.setOnClickListener(null);
    viewTerms = null;
  }
}
