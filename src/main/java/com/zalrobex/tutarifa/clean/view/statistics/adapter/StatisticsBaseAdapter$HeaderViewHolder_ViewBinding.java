/*
 * Connects HeaderViewHolder's txtDay field to the txt_header_day TextView of a header row, and
 * clears it again on unbind. The constructor fills the field at once. unbind can run only once,
 * because it nulls the stored target before clearing the field and a second call throws.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsBaseAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private StatisticsBaseAdapter.HeaderViewHolder target;

  @UiThread
  public StatisticsBaseAdapter$HeaderViewHolder_ViewBinding(StatisticsBaseAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_header_day, "field 'txtDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsBaseAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDay = null;
  }
}
