/*
 * Binds and releases the fragment's delete button: the constructor looks up the required button in
 * the given root and assigns it, and unbind clears the field, refusing a second call.
 */
package com.zalrobex.tutarifa.clean.view.debug.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class DebugSettingsFragment_ViewBinding implements Unbinder {

    private DebugSettingsFragment target;

    @UiThread
    public DebugSettingsFragment_ViewBinding(final DebugSettingsFragment target, final View source) {
        this.target = target;
        target.deleteCredentialButton = Utils.findRequiredViewAsType(source, R.id.delete_credential_button, "field 'deleteCredentialButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final DebugSettingsFragment target = this.target;
        // A cleared target means unbind already ran, so repeating it throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.deleteCredentialButton = null;
    }
}
