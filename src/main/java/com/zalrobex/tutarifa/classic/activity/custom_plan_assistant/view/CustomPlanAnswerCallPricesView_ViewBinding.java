/*
 * ButterKnife binding for CustomPlanAnswerCallPricesView: the constructor assigns its two price
 * fields, two currency labels and the with-taxes switch from the inflated source view, and unbind
 * releases them.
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

public class CustomPlanAnswerCallPricesView_ViewBinding implements Unbinder {
  private CustomPlanAnswerCallPricesView target;

  @UiThread
  public CustomPlanAnswerCallPricesView_ViewBinding(CustomPlanAnswerCallPricesView target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type fails here, naming the
    // field, instead of leaving a null field to fail later.
    target.edtMinutePrice = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_minute_price_edit_text, "field 'edtMinutePrice'", EditText.class);
    target.txtMinutePriceCurrency = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_minute_price_currency_text_view, "field 'txtMinutePriceCurrency'", TextView.class);
    target.edtCallSetupPrice = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_call_setup_price_edit_text, "field 'edtCallSetupPrice'", EditText.class);
    target.txtCallSetupPriceCurrency = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_call_setup_price_currency_text_view, "field 'txtCallSetupPriceCurrency'", TextView.class);
    target.withTaxesSwitch = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_call_prices_with_taxes_switch, "field 'withTaxesSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanAnswerCallPricesView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a second unbind throws "Bindings already cleared."
    // rather than silently repeating.
    this.target = null;

    // All five view references are dropped so the view object no longer holds the widgets.
    target.edtMinutePrice = null;
    target.txtMinutePriceCurrency = null;
    target.edtCallSetupPrice = null;
    target.txtCallSetupPriceCurrency = null;
    target.withTaxesSwitch = null;
  }
}
