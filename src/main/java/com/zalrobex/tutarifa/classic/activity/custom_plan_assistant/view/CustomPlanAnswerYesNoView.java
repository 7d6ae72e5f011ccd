/*
 * Shows a yes/no question as a radio group. The group's checked button is read on demand, and
 * nothing is stored as the user taps. isAnswered tells "no" apart from "nothing chosen", because
 * getAnswer returns false in both cases.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import timber.log.Timber;

public class CustomPlanAnswerYesNoView extends BaseCustomPlanAnswerView<Boolean> {

	@BindView(R.id.custom_plan_question_answer_yes_no_radio_group)
	RadioGroup yesNoRadioGroup;

	public CustomPlanAnswerYesNoView(Activity activity, CustomPlanQuestion<Boolean> customPlanQuestion, CustomPlanAnswerViewActions<Boolean> actions) {
		super(activity, customPlanQuestion, actions);
		ButterKnife.bind(this, getRootView());
		initView();
	}

	@Override
	public boolean isAnswered() {
		// RadioGroup returns -1 when no button is checked.
		boolean isAnswered = yesNoRadioGroup.getCheckedRadioButtonId() != -1;
		Timber.d("isAnswered? %s", isAnswered);
		return isAnswered;
	}

	@Override
	public int getView() {
		return R.layout.custom_plan_question_answer_yes_no;
	}

	@Override
	public void showError() {
		// An unanswered yes/no question shows no message.
		return;
	}

	@Override
	public Boolean getAnswer() {
		boolean answer;
		// Any id other than the yes button, including -1 when nothing is checked, maps to false.
		switch (yesNoRadioGroup.getCheckedRadioButtonId()) {
			case R.id.custom_plan_question_answer_yes_no_radio_button_yes:
				answer = true;
				break;
			default:
				answer = false;
		}
		return answer;
	}

	private void initView() {
		return;
	}

}
