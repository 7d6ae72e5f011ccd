/*
 * Asks whether the plan includes an ADSL line and reports the answer to the shared presenter. Each
 * button logs a click event, then calls select with this screen's id and a code: 1 for yes, 0 for
 * no, -1 for unknown. isValid checks a plan against such a code. getTypes lists the codes that can
 * be ruled out, and disableAction passes the matching button id to disableButton.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConfigADSL extends MultiOptionConfigBaseFragment {
    public static final int ID = 3;

    private void initializeButtonNo(View root) {
        Button btnPcfNo = (Button) root.findViewById(R.id.btn_pcf_no);

        btnPcfNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_bundle_no");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 0);
            }
        });
    }

    private void initializeButtonUnknown(View root) {
        Button btnPcfUnknown = (Button) root.findViewById(R.id.btn_adsl_unknown);

        btnPcfUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_bundle_unknown");
                planSetupAssistantPresenter.select(getConfigFragmentId(), -1);
            }
        });
    }

    private void initializeButtonYes(View root) {
        Button btnPcfYes = (Button) root.findViewById(R.id.btn_pcf_yes);

        btnPcfYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_bundle_yes");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 1);
            }
        });
    }

    private void initializeControls(View root) {
        initializeButtonYes(root);
        initializeButtonNo(root);
        initializeButtonUnknown(root);
    }

    @Override
    public boolean isValid(Plan plan, Integer requestResponse) {
        boolean valid = true;
        Adsl adsl = plan.getAdsl();

        // Code 0 accepts a plan with no ADSL or with an ADSL id of 0, and code 1 needs an ADSL
        // with a non-zero id. Any other code, such as -1 for unknown, leaves valid true for every
        // plan.
        switch (requestResponse) {
            case 0:
                valid = adsl == null || adsl.getId() == 0;
                break;
            case 1:
                valid = adsl != null && adsl.getId() != 0;
        }

        return valid;
    }

    @Override
    public int getConfigFragmentId() {
        return ID;
    }

    @Override
    public List<Integer> getTypes() {
        // The unknown code -1 is not listed, so its button is never disabled through
        // disableAction; a new list is returned on each call.
        return new LinkedList<>(Arrays.asList(1,0));
    }

    @Override
    public void disableAction(Integer type) {
        // Codes other than 0 and 1 disable nothing.
        switch (type){
            case 0:
                disableButton(R.id.btn_pcf_no);
                break;
            case 1:
                disableButton(R.id.btn_pcf_yes);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment5_adsl, container, false);

        // Tracking happens only if isTrackEvent was set before the view is created, and the
        // presenter must be set by then because the click handlers use it too.
        if(isTrackEvent){
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_bundle");
        }

        initializeControls(root);

        return root;
    }
}
