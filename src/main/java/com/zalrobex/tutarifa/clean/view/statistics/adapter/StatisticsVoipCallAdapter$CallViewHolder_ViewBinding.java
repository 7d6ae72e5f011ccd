/*
 * Connects a call row holder to its layout. The constructor looks up seven text views by resource
 * id under the given root and stores them in the holder's fields. unbind sets each of those fields
 * back to null. The holder is kept only until unbind, which throws if called twice.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsVoipCallAdapter$CallViewHolder_ViewBinding implements Unbinder {
  /**
   * Refers to the holder between construction and unbind; null once the binding is released.
   */
  private StatisticsVoipCallAdapter.CallViewHolder target;

  @UiThread
  public StatisticsVoipCallAdapter$CallViewHolder_ViewBinding(
      StatisticsVoipCallAdapter.CallViewHolder target, View source) {
    this.target = target;

    target.txtCallTime = Utils.findRequiredViewAsType(source, R.id.txt_call_time, "field 'txtCallTime'", TextView.class);
    target.txtCallDuration = Utils.findRequiredViewAsType(source, R.id.txt_call_duration, "field 'txtCallDuration'", TextView.class);
    target.txtCallType = Utils.findRequiredViewAsType(source, R.id.txt_call_type, "field 'txtCallType'", TextView.class);
    target.txtCallNetwork = Utils.findRequiredViewAsType(source, R.id.txt_call_network, "field 'txtCallNetwork'", TextView.class);
    target.txtDataAmount = Utils.findRequiredViewAsType(source, R.id.txt_data_amount, "field 'txtDataAmount'", TextView.class);
    // The field and id names differ here: txtCallSavingLabel is found under txt_call_saving, and
    // the value view under txt_call_saving_value.
    target.txtCallSavingLabel = Utils.findRequiredViewAsType(source, R.id.txt_call_saving, "field 'txtCallSavingLabel'", TextView.class);
    target.txtCallSavingValue = Utils.findRequiredViewAsType(source, R.id.txt_call_saving_value, "field 'txtCallSavingValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsVoipCallAdapter.CallViewHolder target = this.target;
    // A repeated unbind throws before clearing anything, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCallTime = null;
    target.txtCallDuration = null;
    target.txtCallType = null;
    target.txtCallNetwork = null;
    target.txtDataAmount = null;
    target.txtCallSavingLabel = null;
    target.txtCallSavingValue = null;
  }
}
