/*
 * Answers the periodicity question for a custom plan service through a radio group of monthly,
 * daily, per-call and per-megabyte choices, encoded as Integer codes 2, 1, 3 and 0. The service
 * type given to the constructor decides which of the per-call and per-megabyte buttons stay
 * visible. It also decides which of them a stored answer other than day or month restores to.
 * isAnswered only checks that some button is checked, because getAnswer returns 0 both for
 * per-megabyte and for no choice.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import timber.log.Timber;

public class CustomPlanAnswerPeriodicityView extends BaseCustomPlanAnswerView<Integer> {

    /**
     * Service type values passed to the constructor and compared against serviceType.
     */
    public static class Service {
        public static final int CALLS = 0;
        public static final int SMS = 1;
        public static final int INTERNET = 2;
    }

    public @interface ServiceType {}

    @ServiceType private int serviceType;

    @BindView(R.id.custom_plan_question_periodicity_radio_group) RadioGroup periodicityRadioGroup;

    @BindView(R.id.custom_plan_question_answer_month_periodicity_radio_button) RadioButton rdPeriodicityMonth;
    @BindView(R.id.custom_plan_question_answer_day_periodicity_radio_button) RadioButton rdPeriodicityDay;
    @BindView(R.id.custom_plan_question_answer_call_periodicity_radio_button) RadioButton rdPeriodicityCall;
    @BindView(R.id.custom_plan_question_answer_mb_periodicity_radio_button) RadioButton rdPeriodicityMb;

    public CustomPlanAnswerPeriodicityView(Activity activity, CustomPlanQuestion<Integer> customPlanQuestion, CustomPlanAnswerViewActions<Integer> customPlanAnswerViewActions, @ServiceType int serviceType) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        ButterKnife.bind(this, getRootView());

        // Must be set before initView, because both the visibility rules and the restore step read
        // it.
        this.serviceType = serviceType;
        initView();
    }

    private void initView(){
        managePeriodicityVisibility();

        if (getCustomPlanQuestion().getAnswer() != null) {
            int answer = getCustomPlanQuestion().getAnswer();
            switch (answer) {
                case 1:
                    rdPeriodicityDay.setChecked(true);
                    break;
                case 2:
                    rdPeriodicityMonth.setChecked(true);
                    break;
                // Codes 0 and 3 land here, and the service type picks the button. For example, a
                // stored 3 with CALLS checks per-call, and a stored 0 with INTERNET checks
                // per-megabyte.
                default:
                    if (serviceType == Service.CALLS) {
                        rdPeriodicityCall.setChecked(true);
                    } else {
                        rdPeriodicityMb.setChecked(true);
                    }
                    break;
            }
        }
    }

    /**
     * GONE removes a button from the layout. Internet keeps per-megabyte, calls keeps per-call,
     * and SMS keeps only day and month; any other value hides nothing.
     */
    private void managePeriodicityVisibility() {
        switch (serviceType) {
            case Service.INTERNET:
                rdPeriodicityCall.setVisibility(View.GONE);
                break;
            case Service.SMS:
                rdPeriodicityCall.setVisibility(View.GONE);
                rdPeriodicityMb.setVisibility(View.GONE);
                break;
            case Service.CALLS:
                rdPeriodicityMb.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_periodicity;
    }

    @Override
    public void showError() {
        //Nothing to do
    }

    @Override
    public boolean isAnswered() {
        // The group reports -1 when no button is checked.
        boolean isAnswered = periodicityRadioGroup.getCheckedRadioButtonId() != -1;

        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public Integer getAnswer() {
        int idRadio = periodicityRadioGroup.getCheckedRadioButtonId();
        // 0 is also the per-megabyte code, so with nothing checked the result matches a
        // per-megabyte answer; isAnswered is what tells the two apart.
        int answer = 0;
        switch (idRadio){
            case R.id.custom_plan_question_answer_call_periodicity_radio_button:
                answer = 3;
                break;
            case R.id.custom_plan_question_answer_mb_periodicity_radio_button:
                answer = 0;
                break;
            case R.id.custom_plan_question_answer_day_periodicity_radio_button:
                answer = 1;
                break;
            case R.id.custom_plan_question_answer_month_periodicity_radio_button:
                answer = 2;
                break;
        }

        return answer;
    }

    /**
     * Hides without unchecking, so a call or megabyte choice already made remains the answer.
     */
    public void showOnlyMonthlyDailyOptions() {
        rdPeriodicityCall.setVisibility(View.GONE);
        rdPeriodicityMb.setVisibility(View.GONE);
    }

}
