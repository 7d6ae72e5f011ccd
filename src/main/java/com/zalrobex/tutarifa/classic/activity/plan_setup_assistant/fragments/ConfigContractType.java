/*
 * Asks whether the plan is personal or business and, after logging the click, reports code 0
 * (personal) or 1 (business) to the presenter. isValid tests a plan's type against such a code,
 * and disableAction passes the button for a ruled-out code to disableButton.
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

public class ConfigContractType extends MultiOptionConfigBaseFragment {
    public static final int ID = 1;

    private void initializeButtonCompany(View root) {
        Button btnCompany = (Button) root.findViewById(R.id.btn_company);

        btnCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_business");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 1);
            }
        });
    }

    private void initializeButtonParticular(View root) {
        Button btnParticular = (Button) root.findViewById(R.id.btn_particular);

        btnParticular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_personal");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 0);
            }
        });
    }

    private void initializeControls(View root) {
        initializeButtonParticular(root);
        initializeButtonCompany(root);
    }

    /**
     * Plan types 1 and 2 count as personal, and any other type value, such as 0 or 3, counts as
     * company.
     */
    private boolean isPlanParticular(Plan plan) {
        int planType = plan.getType();
        return planType == 1 || planType == 2;
    }
    private boolean isPlanCompanyOrFreelance(Plan plan){
        // This is the exact complement of isPlanParticular, so each plan fits exactly one of the
        // two answers.
        return isPlanParticular(plan) == false;
    }

    @Override
    public int getConfigFragmentId() {
        return ID;
    }

    @Override
    public List<Integer> getTypes() {
        // Both codes can be ruled out, and a new list is returned on each call.
        return new LinkedList<>(Arrays.asList(0,1));
    }

    @Override
    public void disableAction(Integer type) {
        // Codes other than 0 and 1 disable nothing.
        switch (type){
            case 0:
                disableButton(R.id.btn_particular);
                break;
            case 1:
                disableButton(R.id.btn_company);
                break;

        }
    }

    @Override
    public boolean isValid(Plan plan, Integer requestResponse) {
        boolean valid = true;

        // Codes other than 0 and 1 leave valid true for every plan.
        switch (requestResponse) {
            case 0:
                valid = isPlanParticular(plan);
                break;
            case 1:
                valid = isPlanCompanyOrFreelance(plan);
        }

        return valid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment3_contract_type, container, false);

        if(isTrackEvent){
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_contract_type");
        }

        initializeControls(root);

        return root;
    }
}
