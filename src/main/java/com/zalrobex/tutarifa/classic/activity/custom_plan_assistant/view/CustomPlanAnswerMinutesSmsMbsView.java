/*
 * Answers one custom plan question about an amount of minutes, SMS or megabytes, chosen as none,
 * unlimited or a typed amount through a radio group. The answer travels as a single Integer: 0 and
 * -9 are reserved for none and unlimited, and -100 marks an unusable entry, so typed amounts must
 * be positive. The constructor binds the views, then initView registers the radio listener,
 * restores any saved answer and sets the unit label. getAnswer decodes the checked button and the
 * text field, and isAnswered checks that decoded value against the checked button.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.notifications.ToastController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

public class CustomPlanAnswerMinutesSmsMbsView extends BaseCustomPlanAnswerView<Integer> {

    /**
     * Reserved answer codes; getAnswer keeps typed amounts from going below zero, so a typed value
     * cannot clash with the negative codes.
     */
    public static final class MinutesSmsMbsAnswer {
        public static final int NONE = 0;
        public static final int UNLIMITED = -9;
        public static final int INVALID = -100;
    }

    public static final class QuestionType {
        public static final int MINUTES = 0;
        public static final int SMS = 1;
        public static final int MBS = 2;
    }


    /**
     * Lets lint limit questionType arguments to the three QuestionType values; with source
     * retention it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({QuestionType.MINUTES, QuestionType.SMS, QuestionType.MBS})
    public @interface IQuestionType {}

    public CustomPlanAnswerMinutesSmsMbsView(Activity activity, CustomPlanQuestion<Integer> customPlanQuestion, CustomPlanAnswerViewActions<Integer> customPlanAnswerViewActions, @IQuestionType int questionType) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);

        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(this, getRootView());
        initView(questionType);
    }

    @BindView(R.id.custom_plan_question_minutes_sms_mbs_radio_group) RadioGroup minutesRadioGroup;
    @BindView(R.id.custom_plan_question_answer_minutes_sms_mbs_edit_text) EditText edtMinutesSmsMbsAmount;
    @BindView(R.id.custom_plan_question_answer_minutes_sms_mbs_text_view) TextView txtMinutesSmsMbsAmount;
    @BindView(R.id.custom_plan_question_answer_none_text_view) TextView txtNone;
    @BindView(R.id.custom_plan_question_answer_none_radio_button) RadioButton rbMinutesNone;
    @BindView(R.id.custom_plan_question_answer_unlimited_text_view) TextView txtUnlimited;
    @BindView(R.id.custom_plan_question_answer_unlimited_radio_button) RadioButton rbMinutesUnlimited;
    @BindView(R.id.custom_plan_question_answer_amount_radio_button) RadioButton rbMinutesAmount;

    /**
     * The amount field is editable only while the amount button is checked, and checking that
     * button also moves focus and the keyboard to the field.
     */
    private void initRadioButtonActions() {
        minutesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(rbMinutesAmount.isChecked()) {
                    edtMinutesSmsMbsAmount.setEnabled(true);
                    setFocusAndKeyboardOn(edtMinutesSmsMbsAmount);
                } else {
                    edtMinutesSmsMbsAmount.setEnabled(false);
                }
            }
        });
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_minutes_sms_mbs;
    }

    @Override
    public void showError() {
        ToastController.showToastShort(R.string.custom_plan_error_invalid_minutes_mbs_sms);
    }

    @Override
    public boolean isAnswered() {
        int checkedRadioButtonId = minutesRadioGroup.getCheckedRadioButtonId();
        int answer = getAnswer();

        // This starting value stands only when no button is checked, and the switch replaces it
        // with a per-button test. With nothing checked, getAnswer returns INVALID, so the result
        // is false.
        boolean isAnswered = !getAnswer().equals(MinutesSmsMbsAnswer.INVALID);

        switch (checkedRadioButtonId) {
            case R.id.custom_plan_question_answer_none_radio_button:
                isAnswered = answer == MinutesSmsMbsAnswer.NONE;
                break;
            case R.id.custom_plan_question_answer_unlimited_radio_button:
                isAnswered = answer == MinutesSmsMbsAnswer.UNLIMITED;
                break;
            case R.id.custom_plan_question_answer_amount_radio_button:
                // A typed 0 decodes to 0 but fails here, so a typed amount must be at least 1. For
                // example, "250" gives true and "0" gives false.
                isAnswered = answer > 0;
                break;
        }

        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public Integer getAnswer() {
        // Stays INVALID when the group reports no checked button.
        int answer = MinutesSmsMbsAnswer.INVALID;

        int checkedRadioButtonId = minutesRadioGroup.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.custom_plan_question_answer_none_radio_button:
                answer = MinutesSmsMbsAnswer.NONE;
                break;
            case R.id.custom_plan_question_answer_unlimited_radio_button:
                answer = MinutesSmsMbsAnswer.UNLIMITED;
                break;
            case R.id.custom_plan_question_answer_amount_radio_button:

                // Parse failures, including an empty field, and negative numbers all become
                // INVALID, so typing "-9" yields INVALID rather than the UNLIMITED code.
                try {
                    answer = Integer.valueOf(edtMinutesSmsMbsAmount.getText().toString());
                    if(answer < 0) {
                        throw new NumberFormatException("Amount should be greater than 0");
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    answer = MinutesSmsMbsAnswer.INVALID;
                    Timber.w("Error to cast amount edit text to integer");
                }
                break;
        }

        return answer;
    }

    private void initView(@IQuestionType int questionType) {
        // The listener is registered before the saved answer is restored, so checking the amount
        // button below also enables the edit text.
        initRadioButtonActions();

        if (getCustomPlanQuestion().getAnswer() != null) {
            int answer = getCustomPlanQuestion().getAnswer();
            switch (answer) {
                case MinutesSmsMbsAnswer.NONE:
                    rbMinutesNone.setChecked(true);
                    break;
                case MinutesSmsMbsAnswer.UNLIMITED:
                    rbMinutesUnlimited.setChecked(true);
                    break;
                // Any stored value other than 0 or -9 is treated as a typed amount and written
                // back into the field. For example, 120 checks the amount button and shows "120".
                default:
                    rbMinutesAmount.setChecked(true);
                    edtMinutesSmsMbsAmount.setText(String.valueOf(answer));
                    break;
            }
        }

        // Changes only the unit label next to the amount field; answers are decoded the same way
        // for all three types.
        switch (questionType) {
            case QuestionType.MINUTES:
                txtMinutesSmsMbsAmount.setText(R.string.general_minutes);
                break;
            case QuestionType.SMS:
                txtMinutesSmsMbsAmount.setText(R.string.general_sms);
                break;

            case QuestionType.MBS:
                txtMinutesSmsMbsAmount.setText(R.string.general_mb);
                break;
        }
    }

    /**
     * INVISIBLE keeps the hidden views' space in the layout. Checking the amount button here also
     * enables the field through the radio listener, so none can no longer be chosen in this view.
     */
    public void hideNone() {
        txtNone.setVisibility(View.INVISIBLE);
        rbMinutesNone.setVisibility(View.INVISIBLE);

        rbMinutesAmount.setChecked(true);
        edtMinutesSmsMbsAmount.requestFocus();
    }

    /**
     * Only visibility changes; the checked button is left as it is, so an unlimited choice made
     * earlier remains the answer.
     */
    public void hideUnlimited() {
        txtUnlimited.setVisibility(View.INVISIBLE);
        rbMinutesUnlimited.setVisibility(View.INVISIBLE);
    }

    public void showUnlimited() {
        txtUnlimited.setVisibility(View.VISIBLE);
        rbMinutesUnlimited.setVisibility(View.VISIBLE);
    }
}
