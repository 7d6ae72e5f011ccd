/*
 * Shows the plan setup step where the user chooses between two plan modes, and checks whether a
 * plan matches the chosen one. Each of the two buttons sends an analytics event and then passes
 * this fragment's ID with state 0 or 1 to the shared presenter. getTypes lists those two states,
 * and disableAction greys out the matching button. isValid sorts plans by type code: codes 1, 3
 * and 4 satisfy state 0, and every other code satisfies state 1.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConfigPlanType extends MultiOptionConfigBaseFragment {

    /**
     * Sent with each selection so the presenter knows which step the state belongs to.
     */
    public static final int ID = 2;

    @Override
    public int getConfigFragmentId() {
        return ID;
    }

    @Override
    public List<Integer> getTypes() {
        Integer [] planModeTypes = new Integer[]{ 0, 1 };
        return new LinkedList<>(Arrays.asList(planModeTypes));
    }

    private void initializeButtonContract(View rootView) {
        Button btnContract = (Button) rootView.findViewById(R.id.btn_contract);
        btnContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event labels call state 0 postpaid and state 1 prepaid, which matches how
                // isValid splits plan types.
                planSetupAssistantPresenter.trackEvent("click", "option_postpaid");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 0);
            }
        });
    }

    private void initializeButtonPrepayment(View rootView) {
        Button btnPrepayment = (Button) rootView.findViewById(R.id.btn_prepayment);
        btnPrepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_prepaid");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 1);
            }
        });
    }

    private void initializeControls(View rootView) {
        initializeButtonContract(rootView);
        initializeButtonPrepayment(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment4_plan_type, container, false);
        if(isTrackEvent) {
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_plan_type");
        }
        initializeControls(rootView);
        return rootView;
    }

    @Override
    public void disableAction(Integer state) {
        switch (state) {
            case 0:
                disableButton(R.id.btn_contract);
                break;
            case 1:
                disableButton(R.id.btn_prepayment);
                break;
        }
    }

    @Override
    public boolean isValid(Plan plan, Integer state) {
        // Starts true, so any state other than 0 or 1 accepts every plan.
        boolean isValid = true;
        switch (state) {
            case 0:
                isValid = isPlanPostpaid(plan);
                break;
            case 1:
                isValid = isPlanPrepaid(plan);
                break;
        }
        return isValid;
    }

    private boolean isPlanPostpaid(Plan plan) {
        boolean valid = false;

        // Type codes 1, 3 and 4 count as postpaid; any other code, e.g. 2, does not.
        switch (plan.getType()) {
            case 1:
                valid = true;
                break;
            case 3:
                valid = true;
                break;
            case 4:
                valid = true;
                break;
            default:
                break;
        }

        return valid;
    }

    private boolean isPlanPrepaid(Plan plan) {
        // Each type code falls on exactly one side, so every plan is valid for exactly one of
        // states 0 and 1.
        return !isPlanPostpaid(plan);
    }
}
