/*
 * Wires SettingsActivity's annotated view fields and the save button's click handler, and clears
 * them again on unbind. The one-argument constructor searches the activity's window decor view.
 * Each lookup fails with an exception if the id is missing or the view has another type, so layout
 * and fields must match. The save button is kept in a field so unbind can remove its listener.
 */
package com.zalrobex.tutarifa.clean.view.settings.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Switch;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View btnSave;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layContent = Utils.findRequiredViewAsType(source, R.id.lay_content, "field 'layContent'", LinearLayout.class);
    target.flaySave = Utils.findRequiredViewAsType(source, R.id.flay_save, "field 'flaySave'", FrameLayout.class);
    target.edtTaxes = Utils.findRequiredViewAsType(source, R.id.edt_taxes, "field 'edtTaxes'", EditText.class);
    target.swLogoutOnClose = Utils.findRequiredViewAsType(source, R.id.sw_logout_on_close, "field 'swLogoutOnClose'", Switch.class);
    View view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveDataClick'");
    btnSave = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, so rapid taps do not call saveDataClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveDataClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layContent = null;
    target.flaySave = null;
    target.edtTaxes = null;
    target.swLogoutOnClose = null;

    // Removing the listener stops the button from keeping a reference to the activity.
    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
