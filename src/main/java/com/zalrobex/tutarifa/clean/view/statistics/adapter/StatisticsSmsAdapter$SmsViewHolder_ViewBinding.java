/*
 * Connects an SMS row holder to its layout. The constructor looks up six views by resource id
 * under the given root and stores them in the holder's fields. unbind later sets those same fields
 * back to null. The holder reference is kept only so unbind can reach it, and unbind may run once.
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

public class StatisticsSmsAdapter$SmsViewHolder_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as released.
   */
  private StatisticsSmsAdapter.SmsViewHolder target;

  @UiThread
  public StatisticsSmsAdapter$SmsViewHolder_ViewBinding(StatisticsSmsAdapter.SmsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class throws, and the quoted
    // text names the field in that error.
    target.imgContact = Utils.findRequiredViewAsType(source, R.id.img_contact, "field 'imgContact'", ImageView.class);
    target.txtContact = Utils.findRequiredViewAsType(source, R.id.txt_contact, "field 'txtContact'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.txtSmsTime = Utils.findRequiredViewAsType(source, R.id.txt_sms_time, "field 'txtSmsTime'", TextView.class);
    target.txtSmsCost = Utils.findRequiredViewAsType(source, R.id.txt_sms_cost, "field 'txtSmsCost'", TextView.class);
    target.txtInternational = Utils.findRequiredViewAsType(source, R.id.txt_international, "field 'txtInternational'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsSmsAdapter.SmsViewHolder target = this.target;
    // Calling unbind a second time throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgContact = null;
    target.txtContact = null;
    target.txtPhone = null;
    target.txtSmsTime = null;
    target.txtSmsCost = null;
    target.txtInternational = null;
  }
}
