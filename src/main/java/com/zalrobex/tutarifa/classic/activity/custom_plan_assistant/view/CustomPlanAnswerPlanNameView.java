/*
 * Shows a free-text question for the plan name. The edit text starts with any answer already
 * stored on the question. Each edit writes the text back to the question and tells the actions
 * whether an answer is now present. Blank text counts as no answer: getAnswer returns null rather
 * than an empty string, and isAnswered builds on that.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.notifications.ToastController;

import timber.log.Timber;

public class CustomPlanAnswerPlanNameView extends BaseCustomPlanAnswerView<String> {

    @BindView(R.id.custom_plan_question_answer_plan_name_edit_text)
    EditText planNameEditText;

    /**
     * Binding has to come before initView because initView uses planNameEditText. Focus and
     * keyboard are set last, once the field is filled in.
     */
    public CustomPlanAnswerPlanNameView(Activity activity, CustomPlanQuestion<String> customPlanQuestion, CustomPlanAnswerViewActions<String> actions) {
        super(activity, customPlanQuestion, actions);
        ButterKnife.bind(this, getRootView());
        initView();
        setFocusAndKeyboardOn(planNameEditText);
    }

    /**
     * The listener is added before the saved answer is written into the field. setText therefore
     * runs afterTextChanged, which stores the answer again and reports onAnswerChanged(true) right
     * away.
     */
    private void initView() {
        String plan = getCustomPlanQuestion().getAnswer();

        planNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The answer is stored first and isAnswered is read second. Clearing the field
                // stores null and then reports false.
                getCustomPlanQuestion().answer(getAnswer());
                getCustomPlanAnswerViewActions().onAnswerChanged(isAnswered());
            }
        });
        if (!TextUtils.isEmpty(plan)) {
            planNameEditText.setText(plan);
        }
    }

    @Override
    public boolean isAnswered() {
        // This goes through getAnswer, so an empty field gives null and then false.
        boolean isAnswered = !TextUtils.isEmpty(getAnswer());
        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_plan_name;
    }

    @Override
    public void showError() {
        ToastController.showToastShort(R.string.custom_plan_name_mandatory);
    }

    @Override
    public String getAnswer() {
        // Stays null for empty text. Any exception while reading the text is logged and also gives
        // null, which callers treat as unanswered.
        String answer = null;
        try {
            String plan = planNameEditText.getText().toString();
            if (!TextUtils.isEmpty(plan)) {
                answer = plan;
            }
        } catch (Exception e) {
            Timber.w("Error to get text to String");
        }

        return answer;
    }

}
