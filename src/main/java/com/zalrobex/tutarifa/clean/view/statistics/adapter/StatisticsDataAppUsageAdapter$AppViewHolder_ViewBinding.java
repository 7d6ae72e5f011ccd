/*
 * Connects the five view fields of the app-usage holder (icon, name, minutes, launches and card)
 * to a row's views, and clears them on unbind. Each required lookup fails with the quoted field
 * name if the view is absent or of another type. unbind may run only once: the target is cleared
 * before the fields, so a second call throws.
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

public class StatisticsDataAppUsageAdapter$AppViewHolder_ViewBinding implements Unbinder {
  private StatisticsDataAppUsageAdapter.AppViewHolder target;

  @UiThread
  public StatisticsDataAppUsageAdapter$AppViewHolder_ViewBinding(StatisticsDataAppUsageAdapter.AppViewHolder target,
      View source) {
    this.target = target;

    target.imgApp = Utils.findRequiredViewAsType(source, R.id.img_app, "field 'imgApp'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtMinutes = Utils.findRequiredViewAsType(source, R.id.txt_minutes_value, "field 'txtMinutes'", TextView.class);
    target.txtLaunches = Utils.findRequiredViewAsType(source, R.id.txt_launches_value, "field 'txtLaunches'", TextView.class);
    target.cardApp = Utils.findRequiredViewAsType(source, R.id.card_app, "field 'cardApp'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsDataAppUsageAdapter.AppViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's references to the row views while the holder object itself stays alive.
    target.imgApp = null;
    target.txtName = null;
    target.txtMinutes = null;
    target.txtLaunches = null;
    target.cardApp = null;
  }
}
