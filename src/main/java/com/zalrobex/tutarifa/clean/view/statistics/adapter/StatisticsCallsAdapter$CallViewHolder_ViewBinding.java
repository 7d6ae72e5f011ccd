/*
 * Connects the seven view fields of CallViewHolder to the matching views in a call row and clears
 * them on unbind. Each lookup requires the view to exist with the given type, and the error it
 * raises otherwise names the quoted field. unbind nulls the stored target before clearing the
 * fields, so a second call throws instead of running again.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsCallsAdapter$CallViewHolder_ViewBinding implements Unbinder {
  private StatisticsCallsAdapter.CallViewHolder target;

  @UiThread
  public StatisticsCallsAdapter$CallViewHolder_ViewBinding(StatisticsCallsAdapter.CallViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order, so the first missing view stops the constructor and leaves the
    // later fields unset.
    target.imgContact = Utils.findRequiredViewAsType(source, R.id.img_contact, "field 'imgContact'", ImageView.class);
    target.txtContact = Utils.findRequiredViewAsType(source, R.id.txt_contact, "field 'txtContact'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.txtCallTime = Utils.findRequiredViewAsType(source, R.id.txt_call_time, "field 'txtCallTime'", TextView.class);
    target.txtCallDuration = Utils.findRequiredViewAsType(source, R.id.txt_call_duration, "field 'txtCallDuration'", TextView.class);
    target.txtCallCost = Utils.findRequiredViewAsType(source, R.id.txt_call_cost, "field 'txtCallCost'", TextView.class);
    target.txtInternational = Utils.findRequiredViewAsType(source, R.id.txt_international, "field 'txtInternational'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsCallsAdapter.CallViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the holder holds no reference to any row view.
    target.imgContact = null;
    target.txtContact = null;
    target.txtPhone = null;
    target.txtCallTime = null;
    target.txtCallDuration = null;
    target.txtCallCost = null;
    target.txtInternational = null;
  }
}
