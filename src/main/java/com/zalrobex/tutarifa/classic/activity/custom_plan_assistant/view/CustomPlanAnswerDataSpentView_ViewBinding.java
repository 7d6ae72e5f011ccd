/*
 * Binds a CustomPlanAnswerDataSpentView's edit text by looking it up by id in the source view, and
 * nulls the field again on unbind.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanAnswerDataSpentView_ViewBinding implements Unbinder {
    private CustomPlanAnswerDataSpentView target;

    @UiThread
    public CustomPlanAnswerDataSpentView_ViewBinding(CustomPlanAnswerDataSpentView target, View source) {
        this.target = target;

        // Throws if the id is missing from source or the view is not an EditText.
        target.dataSpentEditText = Utils.findRequiredViewAsType(source, R.id.custom_plan_question_answer_data_spent_edit_text, "field 'dataSpentEditText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomPlanAnswerDataSpentView target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dataSpentEditText = null;
    }
}
