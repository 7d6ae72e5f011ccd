/*
 * Lets the user answer the permanence question with either no permanence or an end date picked in
 * a date picker dialog. The current state lives in the tag of the date text view: 0 for no
 * permanence, -1 for a rejected date, or the chosen date in epoch milliseconds.
 * loadDateOfPermanence sets that tag from the saved answer, the picker callback replaces it, and
 * getAnswer reads it back, mapping -1 to null so that isAnswered turns false. Each picked date,
 * valid or not, is pushed to the question and reported through onAnswerChanged.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.DatePickerDialogFragment;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.DateUtils;

import java.util.Calendar;

import timber.log.Timber;

public class CustomPlanAnswerPermanenceView extends BaseCustomPlanAnswerView<Long> {

    @BindView(R.id.custom_plan_question_answer_permanence_select_button) ImageButton btnSelectPermanence;
    @BindView(R.id.custom_plan_question_answer_permanence_text_view) TextView txtPermanence;

    /**
     * Tag markers stored on the date text view; the first is also a valid answer, while getAnswer
     * never returns the second.
     */
    private final int CUSTOM_PLAN_WITHOUT_PERMANENCE = 0;
    private final int CUSTOM_PLAN_INVALID_PERMANENCE_DATE = -1;

    public CustomPlanAnswerPermanenceView(Activity activity, CustomPlanQuestion<Long> customPlanQuestion, CustomPlanAnswerViewActions<Long> customPlanAnswerViewActions) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);

        ButterKnife.bind(this, getRootView());
        initView();
        hideKeyboardByDefault();
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_permanence;
    }

    @Override
    public void showError() {
        //Nothing to do
    }

    private void initView() {
        loadDateOfPermanence();
        initializeDatePickerForPermanence();
    }

    private void initializeDatePickerForPermanence() {
        btnSelectPermanence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Created at tap time, so it carries today's date and the current time of day;
                // only year, month and day are overwritten later.
                final Calendar mCalendar = Calendar.getInstance();

                Bundle bundle = new Bundle();
                int mCurrentYear = mCalendar.get(Calendar.YEAR);
                int mCurrentMonth = mCalendar.get(Calendar.MONTH);
                int mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);

                // Month is zero-based, as Calendar reports it; the fragment receives these values
                // as its arguments.
                bundle.putInt("Year",mCurrentYear);
                bundle.putInt("Month",mCurrentMonth);
                bundle.putInt("Day",mCurrentDay);

                DatePickerDialogFragment fragment = new DatePickerDialogFragment();
                fragment.setArguments(bundle);

                fragment.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, monthOfYear);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        Calendar currentCal = Calendar.getInstance();

                        // A date earlier than the moment of this callback is rejected. Because the
                        // time of day comes from the tap, the comparison is to the millisecond
                        // rather than by day.
                        if(currentCal.compareTo(mCalendar) == 1){
                            txtPermanence.setText(R.string.plan_conf_permanence_error_current_date);
                            // The -1 tag makes getAnswer return null, so the question is stored as
                            // unanswered.
                            txtPermanence.setTag(CUSTOM_PLAN_INVALID_PERMANENCE_DATE);
                            txtPermanence.setError(txtPermanence.getContext()
                                    .getString(R.string.plan_conf_permanence_error_current_date));
                            Toast.makeText(txtPermanence.getContext(),
                                    R.string.plan_conf_permanence_error_current_date, Toast.LENGTH_LONG).show();
                        } else {
                            txtPermanence.setText(DateUtils.MsToDateFormat(mCalendar.getTimeInMillis(),
                                    txtPermanence.getContext().getString(R.string.format_date_ddmmyyyy)));
                            // Stored as a Long of milliseconds, which getAnswer parses back
                            // unchanged.
                            txtPermanence.setTag(mCalendar.getTimeInMillis());
                            txtPermanence.setError(null);
                        }

                        //Update answer on view
                        getCustomPlanQuestion().answer(getAnswer());
                        //Notify callback with the answered state
                        getCustomPlanAnswerViewActions().onAnswerChanged(isAnswered());
                    }
                });

                // The activity must be a FragmentActivity, or this cast throws.
                fragment.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), null);
            }
        });
    }

    private void loadDateOfPermanence() {
        Long answer = getCustomPlanQuestion().getAnswer();
        // Defaults to no permanence with tag 0, so a fresh question reports answer 0 and counts as
        // answered. A saved null or 0 both keep this default text.
        txtPermanence.setText(R.string.general_no_permanence);
        txtPermanence.setTag(CUSTOM_PLAN_WITHOUT_PERMANENCE);

        if (answer != null && CUSTOM_PLAN_WITHOUT_PERMANENCE != answer) {
            txtPermanence.setText(DateUtils.MsToDateFormat(answer, txtPermanence.getContext().getString(R.string.format_date_ddmmyyyy)));
            txtPermanence.setTag(answer);
        }
    }

    @Override
    public boolean isAnswered() {
        boolean isAnswered = getAnswer() != null;

        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public Long getAnswer() {
        // The tag is an Integer for the markers and a Long for dates, so it is converted through
        // its text instead of being cast.
        Object tag = txtPermanence.getTag();

        if (tag != null) {
            Long value = Long.valueOf(tag.toString());
            return (CUSTOM_PLAN_INVALID_PERMANENCE_DATE == value) ? null : value;
        }

        return null;
    }
}
