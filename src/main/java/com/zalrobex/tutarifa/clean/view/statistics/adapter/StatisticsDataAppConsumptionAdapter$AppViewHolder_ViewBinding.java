/*
 * Connects the six view fields of the app-consumption holder (icon, name, wifi and mobile values,
 * free marker and card) to a row's views, and clears them on unbind. Each lookup requires the view
 * to exist with the given type, and the error it raises otherwise names the field. unbind clears
 * the stored target first, so only the first call succeeds and any later one throws.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsDataAppConsumptionAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private StatisticsDataAppConsumptionAdapter.AppViewHolder target;

  @UiThread
  public StatisticsDataAppConsumptionAdapter$AppViewHolder_ViewBinding(StatisticsDataAppConsumptionAdapter.AppViewHolder target,
      View source) {
    this.target = target;

    target.imgApp = Utils.findRequiredViewAsType(source, R.id.img_app, "field 'imgApp'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtWifiValue = Utils.findRequiredViewAsType(source, R.id.txt_wifi_value, "field 'txtWifiValue'", TextView.class);
    target.txtMobileValue = Utils.findRequiredViewAsType(source, R.id.txt_mobile_value, "field 'txtMobileValue'", TextView.class);
    target.txtIsFree = Utils.findRequiredViewAsType(source, R.id.txt_is_free, "field 'txtIsFree'", TextView.class);
    target.cardApp = Utils.findRequiredViewAsType(source, R.id.card_app, "field 'cardApp'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsDataAppConsumptionAdapter.AppViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target here is what makes a repeat call fail on the check above.
    this.target = null;

    target.imgApp = null;
    target.txtName = null;
    target.txtWifiValue = null;
    target.txtMobileValue = null;
    target.txtIsFree = null;
    target.cardApp = null;
  }
}
