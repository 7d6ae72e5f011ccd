/*
 * Shows the question of whether the carrier changed, as one step of the SIM-change flow. It
 * inflates its layout and, once the view exists, asks the ChangeSimView it was given to bind the
 * yes and no carrier buttons; if that object was never set, the buttons stay unbound.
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

public class AskCarrierChangeStep extends Fragment{

    /**
     * Also used by ChangeSimView as the back stack entry name and the fragment tag.
     */
    public static final String TAG = "AskCarrierChangeStep";
    private ChangeSimView changeSimView;

    public void setChangeSimView(ChangeSimView changeSimView) {
        this.changeSimView = changeSimView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_sim_ask_carrier, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(changeSimView != null){
            changeSimView.initButtonChangeCarrier(view);
            changeSimView.initButtonNoChangeCarrier(view);
        }
    }
}
