/*
 * Shows the warning that a SIM change was detected, as one step of the SIM-change flow. After its
 * layout is inflated, it has the ChangeSimView it was given bind the OK button, which reports the
 * acknowledgement to that object's listener; if none was set, the button stays unbound.
 */
package com.zalrobex.tutarifa.activity.change_sim.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.change_sim.ChangeSimView;

public class WarningSimChangedStep extends Fragment{

    public static final String TAG = "WarningSimChangedStep";
    private ChangeSimView changeSimView;

    public void setChangeSimView(ChangeSimView changeSimView) {
        this.changeSimView = changeSimView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warning_change_sim, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(changeSimView != null){
            changeSimView.initButtonOK(view);
        }
    }
}
