/*
 * Binds the radio group and the four periodicity buttons of a CustomPlanAnswerPeriodicityView to
 * the views with matching ids under the source view, and unbind clears them. The target
 * constructor relies on these fields to set visibility and restore its answer.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerPeriodicityView_ViewBinding implements Unbinder {
    private CustomPlanAnswerPeriodicityView target;

    @UiThread
    public CustomPlanAnswerPeriodicityView_ViewBinding(CustomPlanAnswerPeriodicityView target, View source) {
        this.target = target;

        // Every lookup is required, so a missing id or a view of another class stops construction
        // with an error naming the field.
        target.periodicityRadioGroup = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_periodicity_radio_group, "field 'periodicityRadioGroup'", RadioGroup.class);
        target.rdPeriodicityMonth = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_month_periodicity_radio_button, "field 'rdPeriodicityMonth'", RadioButton.class);
        target.rdPeriodicityDay = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_day_periodicity_radio_button, "field 'rdPeriodicityDay'", RadioButton.class);
        target.rdPeriodicityCall = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_call_periodicity_radio_button, "field 'rdPeriodicityCall'", RadioButton.class);
        target.rdPeriodicityMb = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_mb_periodicity_radio_button, "field 'rdPeriodicityMb'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomPlanAnswerPeriodicityView target = this.target;
        // Clearing the target first makes any second unbind throw here instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, the target's getAnswer and isAnswered can no longer reach the radio
        // group.
        target.periodicityRadioGroup = null;
        target.rdPeriodicityMonth = null;
        target.rdPeriodicityDay = null;
        target.rdPeriodicityCall = null;
        target.rdPeriodicityMb = null;
    }
}
