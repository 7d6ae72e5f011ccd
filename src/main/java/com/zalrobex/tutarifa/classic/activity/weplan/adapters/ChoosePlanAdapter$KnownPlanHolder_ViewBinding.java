/*
 * Fills every view field of a plan row holder from the row's view tree when the holder is built,
 * and unbind nulls each of those fields again. Each lookup throws if its id is absent from the
 * inflated row or the view found has the wrong type, so the row layout must keep all these ids.
 * The exception message names the field that failed, which makes a broken layout easy to trace.
 * The holder's own ButterKnife.bind call in its constructor is what leads to this constructor, so
 * the fields are ready before the adapter first binds a plan.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class ChoosePlanAdapter$KnownPlanHolder_ViewBinding implements Unbinder {
  private ChoosePlanAdapter.KnownPlanHolder target;

  /**
   * The lookups run in the order written, so the first missing or mistyped view stops binding with
   * an exception and leaves the later fields unset.
   */
  @UiThread
  public ChoosePlanAdapter$KnownPlanHolder_ViewBinding(ChoosePlanAdapter.KnownPlanHolder target,
      View source) {
    this.target = target;

    target.cardPlan = Utils.findRequiredViewAsType(source, R.id.card_plan, "field 'cardPlan'", CardView.class);
    target.txtPlan = Utils.findRequiredViewAsType(source, R.id.txt_plan, "field 'txtPlan'", TextView.class);
    // The txtQuota field reads the txt_quota_editable id, not an id matching the field name.
    target.txtQuota = Utils.findRequiredViewAsType(source, R.id.txt_quota_editable, "field 'txtQuota'", TextView.class);
    target.txtQuotaLabel = Utils.findRequiredViewAsType(source, R.id.txt_quota_label, "field 'txtQuotaLabel'", TextView.class);
    target.txtQuotaValue = Utils.findRequiredViewAsType(source, R.id.txt_quota_value, "field 'txtQuotaValue'", TextView.class);
    target.txtCallsValue1 = Utils.findRequiredViewAsType(source, R.id.txt_call_value_1, "field 'txtCallsValue1'", TextView.class);
    target.txtDataValue1 = Utils.findRequiredViewAsType(source, R.id.txt_data_value_1, "field 'txtDataValue1'", TextView.class);
    target.txtSmsValue1 = Utils.findRequiredViewAsType(source, R.id.txt_sms_value_1, "field 'txtSmsValue1'", TextView.class);
    target.txtCallsInfo1 = Utils.findRequiredViewAsType(source, R.id.txt_call_info_1, "field 'txtCallsInfo1'", TextView.class);
    target.txtSmsInfo1 = Utils.findRequiredViewAsType(source, R.id.txt_sms_info_1, "field 'txtSmsInfo1'", TextView.class);
    target.txtDataInfo1 = Utils.findRequiredViewAsType(source, R.id.txt_data_info_1, "field 'txtDataInfo1'", TextView.class);
    target.txtCallsValue2 = Utils.findRequiredViewAsType(source, R.id.txt_call_value_2, "field 'txtCallsValue2'", TextView.class);
    target.txtDataValue2 = Utils.findRequiredViewAsType(source, R.id.txt_data_value_2, "field 'txtDataValue2'", TextView.class);
    target.txtSmsValue2 = Utils.findRequiredViewAsType(source, R.id.txt_sms_value_2, "field 'txtSmsValue2'", TextView.class);
    target.txtCallsInfo2 = Utils.findRequiredViewAsType(source, R.id.txt_call_info_2, "field 'txtCallsInfo2'", TextView.class);
    target.txtSmsInfo2 = Utils.findRequiredViewAsType(source, R.id.txt_sms_info_2, "field 'txtSmsInfo2'", TextView.class);
    target.txtDataInfo2 = Utils.findRequiredViewAsType(source, R.id.txt_data_info_2, "field 'txtDataInfo2'", TextView.class);
    target.layData = Utils.findRequiredViewAsType(source, R.id.lay_data, "field 'layData'", LinearLayout.class);
    // The separator is looked up as a plain View, so any view type is accepted for this id.
    target.viewCallDataSeparator = Utils.findRequiredView(source, R.id.view_call_data_separator, "field 'viewCallDataSeparator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target before clearing it, so the null check and the field clearing below work on
    // the same holder.
    ChoosePlanAdapter.KnownPlanHolder target = this.target;
    // Unbinding is allowed only once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the row's views.
    target.cardPlan = null;
    target.txtPlan = null;
    target.txtQuota = null;
    target.txtQuotaLabel = null;
    target.txtQuotaValue = null;
    target.txtCallsValue1 = null;
    target.txtDataValue1 = null;
    target.txtSmsValue1 = null;
    target.txtCallsInfo1 = null;
    target.txtSmsInfo1 = null;
    target.txtDataInfo1 = null;
    target.txtCallsValue2 = null;
    target.txtDataValue2 = null;
    target.txtSmsValue2 = null;
    target.txtCallsInfo2 = null;
    target.txtSmsInfo2 = null;
    target.txtDataInfo2 = null;
    target.layData = null;
    target.viewCallDataSeparator = null;
  }
}
