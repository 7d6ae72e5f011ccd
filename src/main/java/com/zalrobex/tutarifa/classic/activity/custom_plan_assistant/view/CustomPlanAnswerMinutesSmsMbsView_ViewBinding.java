/*
 * Connects the eight bound fields of a CustomPlanAnswerMinutesSmsMbsView to the views with
 * matching ids under the given source view, and unbind later sets them back to null. The target's
 * constructor needs these fields filled before it restores an answer. The binding holds its target
 * only until unbind, which may run once.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerMinutesSmsMbsView_ViewBinding implements Unbinder {
    private CustomPlanAnswerMinutesSmsMbsView target;

    @UiThread
    public CustomPlanAnswerMinutesSmsMbsView_ViewBinding(CustomPlanAnswerMinutesSmsMbsView target, View source) {
        this.target = target;

        // Each field is required: if an id is absent from the layout or its view is not of the
        // stated class, construction fails with a message naming that field.
        target.minutesRadioGroup = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_minutes_sms_mbs_radio_group, "field 'minutesRadioGroup'", RadioGroup.class);
        target.txtMinutesSmsMbsAmount = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_minutes_sms_mbs_text_view, "field 'txtMinutesSmsMbsAmount'", TextView.class);
        target.txtNone = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_none_text_view, "field 'txtNone'", TextView.class);
        target.edtMinutesSmsMbsAmount = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_minutes_sms_mbs_edit_text, "field 'edtMinutesSmsMbsAmount'", EditText.class);
        target.rbMinutesNone = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_none_radio_button, "field 'rbMinutesNone'", RadioButton.class);
        target.rbMinutesUnlimited = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_unlimited_radio_button, "field 'rbMinutesUnlimited'", RadioButton.class);
        target.rbMinutesAmount = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_amount_radio_button, "field 'rbMinutesAmount'", RadioButton.class);
        target.txtUnlimited = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_unlimited_text_view, "field 'txtUnlimited'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomPlanAnswerMinutesSmsMbsView target = this.target;
        // A second call finds the target already cleared and throws rather than nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the view no longer references its widgets, so any later use of
        // them, such as in getAnswer, meets null fields.
        target.minutesRadioGroup = null;
        target.txtMinutesSmsMbsAmount = null;
        target.txtNone = null;
        target.edtMinutesSmsMbsAmount = null;
        target.rbMinutesNone = null;
        target.rbMinutesUnlimited = null;
        target.rbMinutesAmount = null;
        target.txtUnlimited = null;
    }
}
