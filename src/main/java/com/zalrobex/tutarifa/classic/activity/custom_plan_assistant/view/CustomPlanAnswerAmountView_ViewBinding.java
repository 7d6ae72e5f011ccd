/*
 * ButterKnife binding that assigns the three annotated widgets of CustomPlanAnswerAmountView from
 * the inflated source view and clears them again on unbind.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerAmountView_ViewBinding implements Unbinder {
  private CustomPlanAnswerAmountView target;

  @UiThread
  public CustomPlanAnswerAmountView_ViewBinding(CustomPlanAnswerAmountView target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view has another type,
    // with the field name in the message.
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_amount_taxes_amount_edit_text, "field 'edtAmount'", EditText.class);
    target.txtCurrency = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_amount_taxes_currency_text_view, "field 'txtCurrency'", TextView.class);
    target.withTaxesSwitch = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_amount_taxes_with_taxes_switch, "field 'withTaxesSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerAmountView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.edtAmount = null;
    target.txtCurrency = null;
    target.withTaxesSwitch = null;
  }
}
