/*
 * Wires a LoginFragment to its inflated layout. The constructor looks up each required view by id
 * in source and stores the logo, email button, button container, loading view and advantages text
 * on the fragment. It also attaches click listeners that forward to the fragment's handler
 * methods. The three button views are kept in this binding as well, so unbind can detach their
 * listeners later. unbind reverses the constructor and may run only once per binding.
 */
package com.zalrobex.tutarifa.clean.view.login.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    private View loginEmailButtonView;
    private View loginGoogleButtonView;
    private View loginFacebookButtonView;

    /**
     * Utils.findRequiredView throws when an id is absent from source, and its message uses the
     * quoted description to name the field or method that needed it, so a layout missing any of
     * these ids fails here rather than later.
     */
    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        target.logo = Utils.findRequiredViewAsType(source, R.id.weplan_logo, "field 'logo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.login_email_button, "field 'emailLoginButton' and method 'openEmailLogin'");
        target.emailLoginButton = view;
        loginEmailButtonView = view;
        // DebouncingOnClickListener drops further clicks that come in quick succession, so a
        // double tap calls openEmailLogin once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openEmailLogin();
            }
        });
        target.loginButtonsContainer = Utils.findRequiredView(source, R.id.login_buttons_container, "field 'loginButtonsContainer'");
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.advantagesTextView = Utils.findRequiredViewAsType(source, R.id.advantages_text, "field 'advantagesTextView'", TextView.class);
        // The Google and Facebook buttons are not stored on the fragment; their private fields
        // here exist only so unbind can clear their listeners.
        view = Utils.findRequiredView(source, R.id.login_google_button, "method 'onGoogleSignInButtonClicked'");
        loginGoogleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoogleSignInButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_facebook_button, "method 'onFacebookSignInButtonCLicked'");
        loginFacebookButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFacebookSignInButtonCLicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of running the cleanup twice.
        // After it, neither the listeners nor the fragment fields keep a reference to the views.
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logo = null;
        target.emailLoginButton = null;
        target.loginButtonsContainer = null;
        target.loading = null;
        target.advantagesTextView = null;

        loginEmailButtonView.setOnClickListener(null);
        this.loginEmailButtonView = null;
        loginGoogleButtonView.setOnClickListener(null);
        this.loginGoogleButtonView = null;
        loginFacebookButtonView.setOnClickListener(null);
        this.loginFacebookButtonView = null;
    }
}
