/*
 * Shows the step of the SIM-change flow that asks whether to change the plan. The fragment only
 * inflates its layout and passes the created view to the ChangeSimView stored by setChangeSimView,
 * which wires the change-plan and keep-plan buttons.
 */
package com.zalrobex.tutarifa.classic.activity.change_sim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.change_sim.ChangeSimView;

public class AskCarrierChangeStep extends Fragment {

    public static final String TAG = "AskCarrierChangeStep";

    private ChangeSimView changeSimView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_sim_ask_carrier, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setChangeSimView has to run before the view is created. If the framework recreates the
        // fragment by itself, no ChangeSimView is set and both buttons stay unwired.
        if (changeSimView != null) {
            changeSimView.initButtonChangePlan(view);
            changeSimView.initButtonNoChangePlan(view);
        }
    }

    public void setChangeSimView(ChangeSimView changeSimView) {
        this.changeSimView = changeSimView;
    }

}
