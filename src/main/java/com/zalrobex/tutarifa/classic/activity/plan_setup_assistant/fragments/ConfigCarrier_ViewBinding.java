/*
 * Connects ConfigCarrier's annotated view fields to views in an inflated layout, and clears them
 * again. The constructor looks up each id in the source view and assigns the result;
 * findRequiredViewAsType fails if a view is missing or has another type. unbind sets every field
 * back to null.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ConfigCarrier_ViewBinding implements Unbinder {
  private ConfigCarrier target;

  @UiThread
  public ConfigCarrier_ViewBinding(ConfigCarrier target, View source) {
    this.target = target;

    target.imbFindCarrier = Utils.findRequiredViewAsType(source, R.id.imb_find_carrier, "field 'imbFindCarrier'", ImageButton.class);
    target.layHeader = Utils.findRequiredViewAsType(source, R.id.lay_header, "field 'layHeader'", LinearLayout.class);
    target.laySearchCarrier = Utils.findRequiredViewAsType(source, R.id.lay_search_carrier, "field 'laySearchCarrier'", LinearLayout.class);
    target.edtSearchCarrier = Utils.findRequiredViewAsType(source, R.id.edt_search_carrier, "field 'edtSearchCarrier'", EditText.class);
    target.gvCarriers = Utils.findRequiredViewAsType(source, R.id.gv_carriers, "field 'gvCarriers'", GridView.class);
    target.spCountry = Utils.findRequiredViewAsType(source, R.id.sp_country, "field 'spCountry'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigCarrier target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.imbFindCarrier = null;
    target.layHeader = null;
    target.laySearchCarrier = null;
    target.edtSearchCarrier = null;
    target.gvCarriers = null;
    target.spCountry = null;
  }
}
