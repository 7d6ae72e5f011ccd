/*
 * Answer view for the destination carrier: a spinner over the carriers of the given country, with
 * the entry whose id is -1 moved to the top and selected by default. The list is built and
 * reordered before binding and before the adapter copies it, then the stored answer is restored by
 * matching carrier ids. The answer is whatever item the spinner holds selected; this view shows no
 * error and attaches no selection listener.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import java.util.List;

import timber.log.Timber;

public class CustomPlanAnswerCarrierDestinationView extends BaseCustomPlanAnswerView<Carrier> {

    private static final int INVALID_POSITION = -1;

    @BindView(R.id.custom_plan_question_answer_spinner)
    Spinner carrierSpinner;

    private final List<Carrier> allCarriers;

    public CustomPlanAnswerCarrierDestinationView(Activity activity,
                                                  CustomPlanQuestion<Carrier> customPlanQuestion,
                                                  CustomPlanAnswerViewActions<Carrier> customPlanAnswerViewActions,
                                                  Country country) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        allCarriers = Carrier.getAllCarriersByCountryIncludingAll(country.getId());
        orderAllCarrierToFirst();
        ButterKnife.bind(this, getRootView());
        initView();
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_spinner;
    }

    private void initView() {
        loadCarrierSpinner();
        loadAnswer();
    }

    private void loadAnswer() {
        if (getCustomPlanQuestion().getAnswer() != null) {
            Carrier carrier = getCustomPlanQuestion().getAnswer();
            final int count = carrierSpinner.getCount();
            boolean learnPositionInList = false;
            // Linear search by id that stops at the first match; when no carrier matches, the
            // default first entry stays selected.
            for (int i = 0; i < count && !learnPositionInList; i++) {
                final Carrier carrierFromSpinner = (Carrier) carrierSpinner.getItemAtPosition(i);
                if (carrierFromSpinner.getId() == carrier.getId()) {
                    carrierSpinner.setSelection(i);
                    learnPositionInList = true;
                }
            }
        }
    }

    private void loadCarrierSpinner() {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(this.carrierSpinner.getContext(),
                android.R.layout.simple_spinner_item, allCarriers.toArray());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.carrierSpinner.setAdapter(adapter);
        this.carrierSpinner.setSelection(0);
    }

    private void orderAllCarrierToFirst() {
        boolean allCarrierHasBeenChanged = false;
        // Example: [A, B, X with id -1] becomes [X, A, B]; only the first such entry moves, a list
        // without one is left untouched, and the list must be modifiable.
        for (int i = 0; i < allCarriers.size() && !allCarrierHasBeenChanged; i++) {
            final Carrier carrierTmp = allCarriers.get(i);
            if (carrierTmp.getId() == INVALID_POSITION) {
                allCarriers.remove(i);
                allCarriers.add(0, carrierTmp);
                allCarrierHasBeenChanged = true;
            }
        }
    }

    @Override
    public boolean isAnswered() {
        boolean isAnswered = getAnswer() != null;
        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public void showError() {
        // DO NOTHING
    }

    @Override
    public Carrier getAnswer() {
        // Null only when nothing is selected, as with an empty carrier list.
        return (Carrier) carrierSpinner.getSelectedItem();
    }
}
