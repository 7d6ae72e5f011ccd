/*
 * Collects a free-text amount of data spent from an edit text. Every text change writes the
 * current text back into the question as its answer and tells the actions callback whether the
 * question is now answered, so the question mirrors the field. An empty field maps to a null
 * answer.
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

import timber.log.Timber;

public class CustomPlanAnswerDataSpentView
        extends BaseCustomPlanAnswerView<String> {

    @BindView(R.id.custom_plan_question_answer_data_spent_edit_text) EditText dataSpentEditText;

    public CustomPlanAnswerDataSpentView(Activity activity,
                                     CustomPlanQuestion<String> customPlanQuestion,
                                     CustomPlanAnswerViewActions<String> customPlanAnswerViewActions) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        ButterKnife.bind(this, getRootView());

        initView();
        setFocusAndKeyboardOn(dataSpentEditText);
    }

    private void initView() {
        // The stored answer is read before the watcher is attached. It is set into the field
        // afterward, so the watcher still runs once, re-stores the same answer and fires
        // onAnswerChanged.
        String dataSpent = getCustomPlanQuestion().getAnswer();
        dataSpentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getAnswer turns empty text into null, so clearing the field stores null and
                // reports false.
                getCustomPlanQuestion().answer(getAnswer());
                getCustomPlanAnswerViewActions().onAnswerChanged(isAnswered());
            }
        });
        if (!TextUtils.isEmpty(dataSpent))
            dataSpentEditText.setText(dataSpent);
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_data_spent;
    }

    @Override
    public boolean isAnswered() {
        boolean isAnswered = !TextUtils.isEmpty(getAnswer());
        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public void showError() {
    }

    @Override
    public String getAnswer() {
        // Empty text and any exception while reading the text both give null, which isAnswered
        // treats as unanswered.
        String dataSpent = null;
        try{
            dataSpent = dataSpentEditText.getText().toString();
            if (TextUtils.isEmpty(dataSpent)) {
                dataSpent = null;
            }
        }
        catch(Exception e){
            Timber.w("Error to get text to String");
        }
        return dataSpent;
    }

}
