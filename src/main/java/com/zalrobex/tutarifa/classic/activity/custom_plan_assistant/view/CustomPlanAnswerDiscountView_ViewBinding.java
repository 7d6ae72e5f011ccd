/*
 * Wires the four discount answer widgets of a CustomPlanAnswerDiscountView to their views in a
 * layout, and later releases them. The constructor looks up each view by id under the given source
 * view and assigns it to the matching field. unbind clears those fields again and may run only
 * once per binding.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerDiscountView_ViewBinding implements Unbinder {
    private CustomPlanAnswerDiscountView target;

    @UiThread
    public CustomPlanAnswerDiscountView_ViewBinding(CustomPlanAnswerDiscountView target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type makes construction fail,
        // with a message naming the field.
        target.discountEditText = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_discount_edit_text, "field 'discountEditText'", EditText.class);
        target.discountRadioButtonGroup = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_discount_radio_button, "field 'discountRadioButtonGroup'", RadioGroup.class);
        target.discountUnitTextView = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_discount_unit_text_view, "field 'discountUnitTextView'", TextView.class);
        target.withTaxesSwitch = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_discount_taxes_with_taxes_switch, "field 'withTaxesSwitch'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomPlanAnswerDiscountView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding forgets its target before clearing the fields, so a second unbind hits the
        // null check above and throws instead of clearing twice.
        this.target = null;

        target.discountEditText = null;
        target.discountRadioButtonGroup = null;
        target.discountUnitTextView = null;
        target.withTaxesSwitch = null;
    }
}
