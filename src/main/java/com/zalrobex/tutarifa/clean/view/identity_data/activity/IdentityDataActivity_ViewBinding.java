/*
 * Binds the activity's four views and releases them. The one-argument constructor uses the
 * window's decor view as the search root, so it must run after setContentView has installed the
 * layout; each lookup is required and fails if the id is absent or of the wrong type. unbind nulls
 * every bound field and detaches the target.
 */
package com.zalrobex.tutarifa.clean.view.identity_data.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.github.jorgecastillo.FillableLoader;

public class IdentityDataActivity_ViewBinding implements Unbinder {

    private IdentityDataActivity target;

    @UiThread
    public IdentityDataActivity_ViewBinding(final IdentityDataActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public IdentityDataActivity_ViewBinding(final IdentityDataActivity target, final View source) {
        this.target = target;
        target.loadingUserProfileDataTextView = Utils.findRequiredViewAsType(source, R.id.data_retrieval_configuring_account, "field 'loadingUserProfileDataTextView'", TextView.class);
        target.welcomeTextView = Utils.findRequiredViewAsType(source, R.id.data_retrieval_welcome, "field 'welcomeTextView'", TextView.class);
        // The background is only used as a Snackbar anchor, so it is bound as a plain View with no
        // type check.
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.weplanitoLoader = Utils.findRequiredViewAsType(source, R.id.weplanito_loader, "field 'weplanitoLoader'", FillableLoader.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final IdentityDataActivity target = this.target;
        // A second unbind finds no target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.loadingUserProfileDataTextView = null;
        target.welcomeTextView = null;
        target.background = null;
        target.weplanitoLoader = null;
    }
}
