/*
 * Answer view for the billing day: a spinner lists the days 1 to 31 and the answer is the selected
 * position plus one. The labels are built before binding, the adapter is set before the stored
 * answer is restored, and each selection writes the new day into the question and then reports
 * isAnswered() to the listener. The soft keyboard is hidden since the view has no text field.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import timber.log.Timber;

public class CustomPlanAnswerBillingDayView extends BaseCustomPlanAnswerView<Integer> {

    private static final int CUSTOM_PLAN_WITH_NO_BILLING_DAY_SELECTED = 0;
    private final String[] daysOfMonth;

    @BindView(R.id.custom_plan_question_answer_spinner)
    Spinner spinner;

    public CustomPlanAnswerBillingDayView(Activity activity, CustomPlanQuestion<Integer> customPlanQuestion, CustomPlanAnswerViewActions<Integer> customPlanAnswerViewActions) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        daysOfMonth = generateDaysOfMonthArray();
        ButterKnife.bind(this, getRootView());
        initView();
        hideKeyboardByDefault();
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_spinner;
    }

    private String[] generateDaysOfMonthArray() {
        String[] daysOfMonth = new String[31];// 31 days in month
        for (int i = 0; i < daysOfMonth.length; i++) {
            // Labels carry day numbers 1 to 31, one past the array index.
            daysOfMonth[i] = String.format(getActivity().getString(R.string.general_day_x), (i + 1));
        }
        return daysOfMonth;
    }

    private void initView() {
        // loadSpinner must run first: loadAnswer checks the answer against spinner.getCount(),
        // which is 0 without an adapter and would reject every stored day.
        loadSpinner();
        loadAnswer();
    }

    private void loadAnswer() {
        Integer customPlan = getCustomPlanQuestion().getAnswer();
        // Answers are 1-based days, spinner positions are 0-based
        if (customPlan != null && customPlan > CUSTOM_PLAN_WITH_NO_BILLING_DAY_SELECTED && customPlan <= spinner.getCount()) {
            // Example: a stored 15 selects position 14, while 0, 32 or null leave the default
            // first position.
            spinner.setSelection(customPlan - 1);
        }

    }

    private void loadSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, daysOfMonth);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The question is updated before onAnswerChanged, so the listener already sees the
                // new day in getCustomPlanQuestion().
                getCustomPlanQuestion().answer(getAnswer());
                getCustomPlanAnswerViewActions().onAnswerChanged(isAnswered());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // DO NOTHING
            }
        });
    }

    @Override
    public boolean isAnswered() {
        boolean isAnswered = getAnswer() > CUSTOM_PLAN_WITH_NO_BILLING_DAY_SELECTED;
        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public void showError() {
        // DO NOTHING
    }

    @Override
    public Integer getAnswer() {
        // ArrayAdapter uses the position as item id, so position 14 yields day 15 and every
        // selected position gives 1 to 31, which isAnswered accepts.
        return (int) spinner.getSelectedItemId() + 1;
    }
}
