/*
 * Common base for the custom plan assistant's answer views: each wraps one CustomPlanQuestion,
 * inflates its own layout and reports input changes through CustomPlanAnswerViewActions.
 * Subclasses call super first, because the layout is inflated there, and only then bind and fill
 * their widgets. getAnswer here returns the stored answer, while subclasses override it to read
 * their widgets. The keyboard helpers let a subclass either hide the keyboard or open it on a text
 * field.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

public abstract class BaseCustomPlanAnswerView<T> {

    private final View rootView;
    private final CustomPlanQuestion<T> customPlanQuestion;
    private final CustomPlanAnswerViewActions<T> customPlanAnswerViewActions;
    private final Activity mActivity;

    public BaseCustomPlanAnswerView(Activity activity, CustomPlanQuestion<T> customPlanQuestion,
                                    CustomPlanAnswerViewActions<T> customPlanAnswerViewActions) {
        this.mActivity = activity;
        // getView() runs here, inside the superclass constructor, so an override must return a
        // constant and not read subclass fields, which are still unset. A null parent means the
        // layout's root params are not applied until rootView is attached somewhere.
        this.rootView = activity.getLayoutInflater().inflate(getView(), null);
        this.customPlanQuestion = customPlanQuestion;
        this.customPlanAnswerViewActions = customPlanAnswerViewActions;
    }

    abstract int getView();

    public abstract boolean isAnswered();

    public abstract void showError();

    protected Activity getActivity() {
        return mActivity;
    }

    public T getAnswer() {
        return customPlanQuestion.getAnswer();
    }

    CustomPlanAnswerViewActions<T> getCustomPlanAnswerViewActions() {
        return customPlanAnswerViewActions;
    }

    public CustomPlanQuestion<T> getCustomPlanQuestion() {
        return customPlanQuestion;
    }

    public View getRootView() {
        return rootView;
    }

    public void hideKeyboardByDefault() {
        if (rootView != null) {
            InputMethodManager manager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public void setFocusAndKeyboardOn(final EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            // showSoftInput is posted 200 ms after requestFocus rather than called at once, and
            // rootView is checked again because the task runs later.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        InputMethodManager manager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.showSoftInput(editText, 0);
                    }
                }
            }, 200);
        }
    }

    public interface CustomPlanAnswerViewActions<T> {
        void onAnswerChanged(boolean isAnswered);
    }


}
