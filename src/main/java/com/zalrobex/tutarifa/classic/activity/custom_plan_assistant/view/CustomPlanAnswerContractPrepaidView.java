/*
 * Asks for two choices, contract kind and holder kind, through two radio groups and folds them
 * into one integer answer. Nothing is preloaded from the question's stored answer and showError
 * does nothing, so the answer exists only in the current radio checks.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import timber.log.Timber;

public class CustomPlanAnswerContractPrepaidView
		extends BaseCustomPlanAnswerView<Integer> {

	@BindView(R.id.custom_plan_question_answer_contract_radio_group) RadioGroup contractRadioGroup;
	@BindView(R.id.custom_plan_question_answer_ownership_radio_group) RadioGroup ownershipRadioGroup;

	public CustomPlanAnswerContractPrepaidView(Activity activity,
										  CustomPlanQuestion<Integer> customPlanQuestion,
										  CustomPlanAnswerViewActions<Integer> customPlanAnswerViewActions) {
		super(activity, customPlanQuestion, customPlanAnswerViewActions);
		ButterKnife.bind(this, getRootView());
		initView();
	}

	private void initView() {
	}

	@Override
	public boolean isAnswered() {
		// getCheckedRadioButtonId returns -1 when nothing in a group is checked. That falls
		// through every case and leaves 0, so any missing choice counts as unanswered.
		boolean isAnswered = getAnswer() > 0;
		Timber.d("isAnswered? %s", isAnswered);
		return isAnswered;
	}

	@Override
	public void showError() {
    }

	// Combines contract type and ownership into a single answer code; 0 when incomplete
	@Override
	public Integer getAnswer() {
		int contractId = contractRadioGroup.getCheckedRadioButtonId();
		int ownershipId = ownershipRadioGroup.getCheckedRadioButtonId();
		int answer = 0;
		// Codes by pair: contract radio with individual gives 1, company 3, freelance 4;
		// prepayment radio with individual gives 2, company 5, freelance 6. For example,
		// prepayment plus freelance checked yields 6.
		switch (contractId) {
			case R.id.custom_plan_question_answer_contract_prepayment_radio_button:
				switch (ownershipId) {
					case R.id.custom_plan_question_answer_ownership_company_radio_button:
						answer = 5;
						break;
					case R.id.custom_plan_question_answer_ownership_freelance_radio_button:
						answer = 6;
						break;
					case R.id.custom_plan_question_answer_ownership_individual_radio_button:
						answer = 2;
						break;
				}
				break;
			case R.id.custom_plan_question_answer_contract_radio_button:
				switch (ownershipId) {
					case R.id.custom_plan_question_answer_ownership_company_radio_button:
						answer = 3;
						break;
					case R.id.custom_plan_question_answer_ownership_freelance_radio_button:
						answer = 4;
						break;
					case R.id.custom_plan_question_answer_ownership_individual_radio_button:
						answer = 1;
						break;
				}
				break;
		}
		return answer;
	}

	@Override
	public int getView() {
		return R.layout.custom_plan_question_answer_contract_prepaid;
	}
}
