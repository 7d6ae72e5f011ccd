package com.zalrobex.tutarifa.clean.view.welcome.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;

/**
 * ButterKnife binding for WelcomeStartFragment. It fills the view fields and routes the start,
 * login, retry and terms clicks through debouncing listeners.
 */
public class WelcomeStartFragment_ViewBinding implements Unbinder {
  private WelcomeStartFragment target;

  private View view7f0905fa;

  private View view7f0905f9;

  private View view7f0905f8;

  private View view7f0901a9;

  private View view7f09021f;

  @UiThread
  public WelcomeStartFragment_ViewBinding(final WelcomeStartFragment target, View source) {
    this.target = target;

    View view;
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.welcome_background4, "field 'imgBackground'", ImageView.class);
    target.imgCoin = Utils.findRequiredViewAsType(source, R.id.welcome_coin, "field 'imgCoin'", ImageView.class);
    target.imgPig = Utils.findRequiredViewAsType(source, R.id.welcome_pig, "field 'imgPig'", ImageView.class);
    target.layStart = Utils.findRequiredViewAsType(source, R.id.lay_start, "field 'layStart'", RelativeLayout.class);
    target.layConnectionError = Utils.findRequiredViewAsType(source, R.id.lay_connection_error, "field 'layConnectionError'", RelativeLayout.class);
    target.layProgress = Utils.findRequiredViewAsType(source, R.id.lay_progress, "field 'layProgress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onStartClicked'");
    target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    view7f0901a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    // Both login buttons share onLoginClicked.
    view = Utils.findRequiredView(source, R.id.btn_start_login_secondary, "field 'btnStartLoginSecondary' and method 'onLoginClicked'");
    target.btnStartLoginSecondary = Utils.castView(view, R.id.btn_start_login_secondary, "field 'btnStartLoginSecondary'", Button.class);
    view7f0905fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_login_primary, "field 'btnStartLoginPrimary' and method 'onLoginClicked'");
    target.btnStartLoginPrimary = Utils.castView(view, R.id.btn_start_login_primary, "field 'btnStartLoginPrimary'", Button.class);
    view7f0905f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    target.chkTerms = Utils.findRequiredViewAsType(source, R.id.chk_terms, "field 'chkTerms'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.txt_terms, "field 'txtTerms' and method 'onTermsClicked'");
    target.txtTerms = Utils.castView(view, R.id.txt_terms, "field 'txtTerms'", TextView.class);
    view7f09021f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClicked'");
    view7f0905f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeStartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBackground = null;
    target.imgCoin = null;
    target.imgPig = null;
    target.layStart = null;
    target.layConnectionError = null;
    target.layProgress = null;
    target.btnStart = null;
    target.btnStartLoginSecondary = null;
    target.btnStartLoginPrimary = null;
    target.chkTerms = null;
    target.txtTerms = null;

    view7f0901a9.setOnClickListener(null);
    view7f0901a9 = null;
    view7f0905fa.setOnClickListener(null);
    view7f0905fa = null;
    view7f0905f9.setOnClickListener(null);
    view7f0905f9 = null;
    view7f09021f.setOnClickListener(null);
    view7f09021f = null;
    view7f0905f8.setOnClickListener(null);
    view7f0905f8 = null;
  }
}
