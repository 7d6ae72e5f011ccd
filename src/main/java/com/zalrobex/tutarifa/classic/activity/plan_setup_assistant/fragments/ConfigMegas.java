/*
 * Asks for the plan's data allowance as one of four ranges, or unknown, and reports the choice to
 * the presenter. Each button logs a click and calls select with this screen's id and a code from 0
 * to 3, or -1 for unknown. isValid maps the plan's data limit in MB to those codes. getTypes lists
 * the four range codes, and disableAction passes the matching button to disableButton.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConfigMegas extends MultiOptionConfigBaseFragment {
    public static final int ID = 5;

    private void initializeButtonRange0(View root) {
        Button btnPcfMegasRange0 = (Button) root.findViewById(R.id.btn_pcf_megas_range_0);

        btnPcfMegasRange0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_mb_range1");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 0);
            }
        });
    }

    private void initializeButtonRange1(View root) {
        Button btnPcfMegasRange1 = (Button) root.findViewById(R.id.btn_pcf_megas_range_1);

        btnPcfMegasRange1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_mb_range2");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 1);
            }
        });
    }

    private void initializeButtonRange2(View root) {
        Button btnPcfMegasRange2 = (Button) root.findViewById(R.id.btn_pcf_megas_range_2);

        btnPcfMegasRange2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_mb_range3");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 2);
            }
        });
    }

    private void initializeButtonRange3(View root) {
        Button btnPcfMegasRange3 = (Button) root.findViewById(R.id.btn_pcf_megas_range_3);

        btnPcfMegasRange3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_mb_range4");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 3);
            }
        });
    }

    private void initializeButtonUnknown(View root) {
        Button btnUnknownMegas = (Button) root.findViewById(R.id.btn_megas_unknown);

        btnUnknownMegas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_mb_unknown");
                // -1 matches no case in isValid, so no plan is ever valid for this answer.
                planSetupAssistantPresenter.select(getConfigFragmentId(), -1);
            }
        });
    }

    private void initializeControls(View root) {
        initializeButtonRange0(root);
        initializeButtonRange1(root);
        initializeButtonRange2(root);
        initializeButtonRange3(root);
        initializeButtonUnknown(root);
    }

    @Override
    public boolean isValid(Plan plan, Integer requestResponse) {
        // valid starts false, so any code without a matching case, including -1, rejects the plan.
        boolean valid = false;
        // The same limit is held as a BaseLimit for reading MB and as a Limit for the null check.
        BaseLimit planDataLimit = plan.getDataLimit();
        Limit limit = plan.getDataLimit();

        // A plan with no data limit fits only code 0, the same as a limit of 0 MB.
        if (limit == null) {
            if(requestResponse == 0){
                valid = true;
            }
        } else {
            int planDataSize = planDataLimit.getMb();

            // Ranges in MB: 0 gives code 0, 1 to 800 gives 1, 801 to 3072 gives 2, and above 3072
            // or exactly -9 gives 3. So 800 MB is code 1, 3072 MB is code 2 and 3073 MB is code 3.
            // Negative sizes other than -9 fit no code.
            switch (requestResponse) {
                case 0:
                    if (planDataSize == 0) {
                        valid = true;
                    }
                    break;
                case 1:
                    if (planDataSize > 0 && planDataSize <= 800) {
                        valid = true;
                    }
                    break;
                case 2:
                    if (planDataSize > 800 && planDataSize <= 3072) {
                        valid = true;
                    }
                    break;
                case 3:
                    if (planDataSize > 3072 || planDataSize == -9) {
                        valid = true;
                    }
                    break;
            }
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
        return new LinkedList<>(Arrays.asList(0,1,2,3));
    }

    @Override
    public void disableAction(Integer type) {
        // Codes outside 0 to 3 disable nothing.
        switch (type){
            case 0:
                disableButton(R.id.btn_pcf_megas_range_0);
                break;
            case 1:
                disableButton(R.id.btn_pcf_megas_range_1);
                break;
            case 2:
                disableButton(R.id.btn_pcf_megas_range_2);
                break;
            case 3:
                disableButton(R.id.btn_pcf_megas_range_3);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment7_megas, container, false);

        // Screen tracking runs only if isTrackEvent was set before the view was created.
        if(isTrackEvent){
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_mb");
        }

        initializeControls(root);

        return root;
    }
}
