/*
 * Binds the title, answer holder and back and next buttons of a question page, and forwards clicks
 * to CustomPlanQuestionPresenter, which decides what they mean. The single next text view is
 * relabelled as next, skip or finish, but every label leads to the same onClickNext call.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;

import timber.log.Timber;

public class CustomPlanQuestionView {

    @BindView(R.id.fragment_custom_plan_question_pager_back) TextView backTextView;
    @BindView(R.id.fragment_custom_plan_question_pager_next) TextView nextTextView;
    @BindView(R.id.fragment_custom_plan_question_pager_holder) LinearLayout pagerHolder;
    @BindView(R.id.fragment_custom_plan_question_answer_holder) FrameLayout questionAnswerHolder;
    @BindView(R.id.fragment_custom_plan_question_header) TextView questionTextView;

    private final CustomPlanQuestionPresenter customPlanQuestionPresenter;

    public CustomPlanQuestionView(CustomPlanQuestionPresenter customPlanQuestionPresenter, View rootView) {
        this.customPlanQuestionPresenter = customPlanQuestionPresenter;
        ButterKnife.bind(this, rootView);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the other button does
     * not move when this one disappears.
     */
    public void hideNextStepButton(){
        nextTextView.setVisibility(View.INVISIBLE);
    }

    public void hidePreviousStepButton(){
        backTextView.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.fragment_custom_plan_question_pager_back)
    public void onClickBack(){
        Timber.d("onClickBack");
        customPlanQuestionPresenter.onClickPrevious();
    }

    @OnClick(R.id.fragment_custom_plan_question_pager_next)
    public void onClickNext(){
        Timber.d("onClickNext");
        customPlanQuestionPresenter.onClickNext();
    }

    /**
     * TextUtils.isEmpty treats null and empty the same way, so either one throws.
     */
    public void setQuestionTitle(final CharSequence question){
        if(TextUtils.isEmpty(question)){
            throw new IllegalArgumentException("Question title is mandatory");
        }

        questionTextView.setText(question);
    }

    /**
     * Removing the old views first leaves exactly one answer view in the holder each time a new
     * one is set.
     */
    public void setQuestionView(final BaseCustomPlanAnswerView baseCustomPlanAnswerView){
        questionAnswerHolder.removeAllViews();
        questionAnswerHolder.addView(baseCustomPlanAnswerView.getRootView());
    }

    /**
     * Each show method sets VISIBLE together with its label, so it also undoes any earlier hide.
     */
    public void showLastStepButton(){
        nextTextView.setVisibility(View.VISIBLE);
        nextTextView.setText(R.string.general_finish);
    }

    public void showNextStepAsSkipButton(){
        nextTextView.setVisibility(View.VISIBLE);
        nextTextView.setText(R.string.general_skip);
    }

    public void showNextStepButton(){
        nextTextView.setVisibility(View.VISIBLE);
        nextTextView.setText(R.string.general_next);
    }

    public void showPreviousStepButton(){
        backTextView.setVisibility(View.VISIBLE);
    }
}
