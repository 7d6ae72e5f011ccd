/*
 * Connects the detail fragment's ten view fields to views in its inflated layout and later clears
 * them. The constructor looks up each id in the source view and assigns the result straight into
 * the fragment's package-visible fields. unbind works only once, because it drops its own target
 * reference before nulling every field.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsAppDetailFragment_ViewBinding implements Unbinder {
  private StatisticsAppDetailFragment target;

  @UiThread
  public StatisticsAppDetailFragment_ViewBinding(StatisticsAppDetailFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the failure message when the id is missing or the view has
    // the wrong type.
    target.txtIsFree = Utils.findRequiredViewAsType(source, R.id.txt_is_free, "field 'txtIsFree'", TextView.class);
    target.txtMobileTotal = Utils.findRequiredViewAsType(source, R.id.txt_mobile_total, "field 'txtMobileTotal'", TextView.class);
    target.txtMobileUpload = Utils.findRequiredViewAsType(source, R.id.txt_mobile_upload, "field 'txtMobileUpload'", TextView.class);
    target.txtMobileDownload = Utils.findRequiredViewAsType(source, R.id.txt_mobile_download, "field 'txtMobileDownload'", TextView.class);
    target.txtWifiTotal = Utils.findRequiredViewAsType(source, R.id.txt_wifi_total, "field 'txtWifiTotal'", TextView.class);
    target.txtWifiUpload = Utils.findRequiredViewAsType(source, R.id.txt_wifi_upload, "field 'txtWifiUpload'", TextView.class);
    target.txtWifiDownload = Utils.findRequiredViewAsType(source, R.id.txt_wifi_download, "field 'txtWifiDownload'", TextView.class);
    // layUsage is declared as a plain View, so no type check is needed.
    target.layUsage = Utils.findRequiredView(source, R.id.lay_usage, "field 'layUsage'");
    target.txtMinutesTotal = Utils.findRequiredViewAsType(source, R.id.txt_minutes_total, "field 'txtMinutesTotal'", TextView.class);
    target.txtLaunches = Utils.findRequiredViewAsType(source, R.id.txt_launches, "field 'txtLaunches'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsAppDetailFragment target = this.target;
    // A second unbind call fails here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from keeping destroyed views alive after its view is
    // gone.
    target.txtIsFree = null;
    target.txtMobileTotal = null;
    target.txtMobileUpload = null;
    target.txtMobileDownload = null;
    target.txtWifiTotal = null;
    target.txtWifiUpload = null;
    target.txtWifiDownload = null;
    target.layUsage = null;
    target.txtMinutesTotal = null;
    target.txtLaunches = null;
  }
}
