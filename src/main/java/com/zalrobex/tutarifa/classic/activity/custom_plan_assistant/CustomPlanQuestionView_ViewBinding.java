/*
 * Binds the question screen's views from a source view into a CustomPlanQuestionView and routes
 * taps on the back and next labels to its onClickBack and onClickNext. The constructor looks up
 * five views by id and stores them in the target's fields. It also keeps the two clickable views
 * so that unbind can later null the fields and detach their listeners.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class CustomPlanQuestionView_ViewBinding implements Unbinder {
    private CustomPlanQuestionView target;

    /**
     * Kept so that unbind can detach the click listeners after the target's fields are cleared.
     */
    private View backClickView;
    private View nextClickView;

    @UiThread
    public CustomPlanQuestionView_ViewBinding(final CustomPlanQuestionView target, View source) {
        this.target = target;

        // Each findRequired call throws when the id is missing from source; the quoted text only
        // names the field and method for that error message.
        target.pagerHolder = Utils.findRequiredViewAsType(source, R.id.fragment_custom_plan_question_pager_holder, "field 'pagerHolder'", LinearLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.fragment_custom_plan_question_pager_back, "field 'backTextView' and method 'onClickBack'");
        target.backTextView = Utils.castView(view, R.id.fragment_custom_plan_question_pager_back, "field 'backTextView'", TextView.class);
        backClickView = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap calls onClickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.fragment_custom_plan_question_pager_next, "field 'nextTextView' and method 'onClickNext'");
        target.nextTextView = Utils.castView(view, R.id.fragment_custom_plan_question_pager_next, "field 'nextTextView'", TextView.class);
        nextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext();
            }
        });

        target.questionTextView = Utils.findRequiredViewAsType(source, R.id.fragment_custom_plan_question_header, "field 'questionTextView'", TextView.class);

        target.questionAnswerHolder = Utils.findRequiredViewAsType(source, R.id.fragment_custom_plan_question_answer_holder, "field 'questionAnswerHolder'", FrameLayout.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        CustomPlanQuestionView target = this.target;
        // A second unbind on the same binding fails here, before the null click views could be
        // touched.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.pagerHolder = null;
        target.backTextView = null;
        target.nextTextView = null;
        target.questionTextView = null;
        target.questionAnswerHolder = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
    }
}
