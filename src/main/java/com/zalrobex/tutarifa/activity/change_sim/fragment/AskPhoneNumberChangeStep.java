package com.zalrobex.tutarifa.activity.change_sim.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.change_sim.ChangeSimView;

/**
 * Fragment to give support to the action that need the user to select
 * if he want to change his new phonenumber for that given by WePlan system
 */
public class AskPhoneNumberChangeStep extends Fragment {

    /**
     * Tag used both for the back stack entry and for finding the fragment in the container.
     */
    public static final String TAG = "AskPhoneNumberChangeStep";
    private ChangeSimView changeSimView;

    public void setChangeSimView(ChangeSimView changeSimView) {
        this.changeSimView = changeSimView;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_sim_ask, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a ChangeSimView, for instance after the system recreates this fragment, the yes
        // and no buttons stay unbound. Yes opens the number input step, and no goes to the
        // listener.
        if(changeSimView != null && view != null){
            changeSimView.initButtonYesView(view);
            changeSimView.initButtonNoNewPhoneNumberView(view);
        }
    }
}
