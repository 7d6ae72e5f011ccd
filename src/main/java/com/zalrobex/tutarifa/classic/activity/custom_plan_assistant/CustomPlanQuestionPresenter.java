/*
 * Controls the title and buttons of one question page. The assistant presenter first calls
 * setCustomPlanQuestion with the answer view for the current question, then possibly
 * setFirstQuestion or setLastQuestion. onResume requires that setup and shows the title. Clicks
 * are checked here and passed up through CustomPlanQuestionViewActions, while answer changes come
 * back down through onUserChangedAnswer to relabel the next button.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.activity.BaseActivityFragmentPresenter;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class CustomPlanQuestionPresenter implements BaseActivityFragmentPresenter {

    private BaseCustomPlanAnswerView baseCustomPlanAnswerView;
    private CustomPlanQuestion customPlanQuestion;
    private CustomPlanQuestionViewActions customPlanQuestionViewActions;
    private final WeakReference<CustomPlanQuestionFragment> fragmentWeakReference;
    private final CustomPlanQuestionView customPlanQuestionView;
    /**
     * Set only by setLastQuestion; it keeps onResume from replacing the finish label with skip.
     */
    private boolean isLastQuestion;

    public CustomPlanQuestionPresenter(@NonNull CustomPlanQuestionFragment customPlanQuestionFragment, @NonNull View rootView) {
        fragmentWeakReference = new WeakReference<>(customPlanQuestionFragment);
        customPlanQuestionView = new CustomPlanQuestionView(this, rootView);
    }

    /**
     * Used for skippable questions. setFirstQuestion, called afterwards, hides the back button
     * again on the first page.
     */
    private void setSkipQuestion(){
        customPlanQuestionView.showPreviousStepButton();
        customPlanQuestionView.showNextStepAsSkipButton();
    }

    /**
     * Hides the soft keyboard only when some view in the activity has focus, using that view's
     * window token.
     */
    public void hideKeyboard(){
        final Activity activity = fragmentWeakReference.get().getActivity();
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager)fragmentWeakReference.get().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A mandatory question whose answer view reports no answer shows the error and sends nothing
     * upward. Otherwise a new CustomPlanQuestion is built from the answer view's question and
     * given the view's answer, and that object is what reaches the assistant presenter.
     */
    public void onClickNext(){
        Timber.d("onClickNext");
        if(!customPlanQuestion.canSkip() && !baseCustomPlanAnswerView.isAnswered()){
            Timber.d("customPlanQuestion can't be skipped and not answered");
            showError();
            return;
        }
        hideKeyboard();

        final CustomPlanQuestion customPlanQuestionAnswered = new CustomPlanQuestion<>(baseCustomPlanAnswerView.getCustomPlanQuestion());
        customPlanQuestionAnswered.answer(baseCustomPlanAnswerView.getAnswer());
        customPlanQuestionViewActions.onClickNext(customPlanQuestionAnswered);
    }

    public void onClickPrevious(){
        Timber.d("onClickPrevious");
        customPlanQuestionViewActions.onClickPrevious();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Both checks fail if the fragment resumes before its onViewCreated callback has reached
        // setCustomPlanQuestion through the activity.
        if(customPlanQuestion == null){
            throw new IllegalArgumentException("Must set a Custom plan Question");
        }

        if(customPlanQuestionViewActions == null){
            throw new IllegalArgumentException("Must set a Custom plan Question View Actions");
        }

        customPlanQuestionView.setQuestionTitle(customPlanQuestion.getQuestion());
        // Skip shows only for a skippable, unanswered question that is not the last one, so an
        // answered question keeps its label and the last page keeps finish.
        if(customPlanQuestion.canSkip() && !isLastQuestion && !baseCustomPlanAnswerView.isAnswered()){
            customPlanQuestionView.showNextStepAsSkipButton();
        }
    }

    public void onUserChangedAnswer(final boolean isQuestionAnswered){
        Timber.d("onUserChangedAnswer is answered? %s", isQuestionAnswered);

        // A mandatory question that becomes unanswered keeps its current label; onClickNext then
        // refuses the click and shows the error.
        if (isQuestionAnswered) {
            customPlanQuestionView.showNextStepButton();
        } else if (customPlanQuestion.canSkip()) {
            customPlanQuestionView.showNextStepAsSkipButton();
        }
    }

    /**
     * Must run before onResume. The question is taken from the answer view, and that view's root
     * replaces whatever the answer holder showed before.
     */
    public void setCustomPlanQuestion(@NonNull final CustomPlanQuestionViewActions customPlanQuestionViewActions, final BaseCustomPlanAnswerView baseCustomPlanAnswerView){
        this.customPlanQuestion = baseCustomPlanAnswerView.getCustomPlanQuestion();
        this.customPlanQuestionViewActions = customPlanQuestionViewActions;
        this.baseCustomPlanAnswerView = baseCustomPlanAnswerView;

        customPlanQuestionView.setQuestionView(this.baseCustomPlanAnswerView);

        if(customPlanQuestion.canSkip()){
            setSkipQuestion();
        }
    }

    public void setFirstQuestion(){
        customPlanQuestionView.hidePreviousStepButton();
        if(customPlanQuestion.canSkip()){
            customPlanQuestionView.showNextStepAsSkipButton();
        }else {
            customPlanQuestionView.showNextStepButton();
        }
    }

    public void setLastQuestion(){
        isLastQuestion = true;
        customPlanQuestionView.showPreviousStepButton();
        customPlanQuestionView.showLastStepButton();
    }

    public void showError() {
        baseCustomPlanAnswerView.showError();
    }

    public interface CustomPlanQuestionViewActions{
        void onClickNext(CustomPlanQuestion customPlanQuestion);
        void onClickPrevious();
    }
}
